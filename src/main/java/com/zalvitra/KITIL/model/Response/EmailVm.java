/*
 * Holds an email address with its email type as both an int and a name.
 */
package com.zalvitra.KITIL.model.Response;

public class EmailVm {
    public String emailAddress;
    public int emailType;
    public String emailTypeName;
}
