/*
 * Pairs a string id with a person info string.
 */
package com.zalvitra.KITIL.model.Response;

public class PmCustomerPerson {
    public String id;
    public String personelInfo;
}
