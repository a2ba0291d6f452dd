/*
 * Holds three string fields with no constructor, so each starts as null.
 */
package com.zalvitra.KITIL.model.Input;

public class VersionModel {
    public String version;
    public String androidVersion;
    public String mobileName;
}
