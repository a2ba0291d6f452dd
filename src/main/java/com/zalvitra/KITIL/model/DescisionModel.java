/*
 * Pairs a group name with a URL string; both fields are public and start null.
 */
package com.zalvitra.KITIL.model;

public class DescisionModel {
    public String groupName;
    public String url;
}
