/*
 * Holds a person id, full name and post name in capitalized fields.
 */
package com.zalvitra.KITIL.model.Response;

public class SubsetMember {
    public long PersonId;
    public String FullName;
    public String OfficePostName;
}
