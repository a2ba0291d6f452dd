/*
 * Holds three string values and a hashed value; no hashing happens here.
 */
package com.zalvitra.KITIL.model.Response;

public class UsbRespone {
    public String val1;
    public String val2;
    public String val3;
    public String hashedValue;
}
