/*
 * Pairs an int id with a name string.
 */
package com.zalvitra.KITIL.model.Response;

public class ExceptionAssetSerialModel {
    public int id;
    public String name;
}
