/*
 * Holds a file's raw bytes, its file name and a UUID.
 */
package com.zalvitra.KITIL.model;

import java.util.UUID;

public class FileInfo {
    public byte[] data;
    public String fileName;
    public UUID id;
}
