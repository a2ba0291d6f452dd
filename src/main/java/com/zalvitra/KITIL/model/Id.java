package com.zalvitra.KITIL.model;

/**
 * Wraps a single long id value in an object.
 */
public class Id {
    public Id(long id) {
        this.id = id;
    }

    public long id;
}
