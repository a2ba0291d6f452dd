/*
 * Holds three strings: a message, a data value and a type.
 */
package com.zalvitra.KITIL.model.Response;

public class PMUrlResponse {


    public String message;

    public String data;

    public String type;
}
