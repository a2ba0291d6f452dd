package com.zalvitra.KITIL.model.Input;

/**
 * The point at which the working day is started.
 */
public class Location {
    public double lat;
    public double lng;

    /**
     * Latitude comes first, then longitude; both are double, so swapped arguments still compile.
     */
    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
