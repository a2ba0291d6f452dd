/*
 * Empty FileProvider subclass, so every behaviour comes unchanged from androidx FileProvider.
 */
package com.zalvitra.KITIL.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
