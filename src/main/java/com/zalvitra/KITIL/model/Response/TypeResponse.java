/*
 * Pairs an int id with a name, with no methods or validation.
 */
package com.zalvitra.KITIL.model.Response;

public class TypeResponse {
    public int id;
    public String name;
}
