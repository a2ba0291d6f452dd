/*
 * Holds a person id, full name, post name and int customer id.
 */
package com.zalvitra.KITIL.model.Response;

public class CustomSubsetMember {
    public long personId;
    public String fullName;
    public String officePostName;
    public int customerId;
}
