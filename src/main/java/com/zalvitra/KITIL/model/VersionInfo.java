package com.zalvitra.KITIL.model;

/**
 * A Model for Update Service
 */
public class VersionInfo {

    /**
     * Boxed Boolean, so it may be null when the value is not given.
     */
    public Boolean hasNewVersion;
    public String downloadLink;

}
