package com.zalvitra.KITIL.model;

/**
 * Operating system entry with a long id, a name and a version string.
 */
public class OperatingSystem {

    public long Id;
    public String OsName;
    public String Version;



}
