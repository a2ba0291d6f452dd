/*
 * Holds a serial range as a from value and a to value.
 */
package com.zalvitra.KITIL.model.Response;

public class InvalidSerial {
    public long fromQcSerial;
    public long toQcSerial;
}
