package com.zalvitra.KITIL.model;

public class NetworkType {
    /**
     * Named network type identified by a long id.
     */
    public String NetworkName;
    public long Id;
}
