package com.zalvitra.KITIL.model;

/**
 * Branch address and phone with a latitude and longitude pair.
 */
public class LocationInfo {
    public String branchAddress;
    public String branchPhone;
    public double lat;
    public double lng;

}
