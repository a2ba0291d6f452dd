/*
 * Name-and-id pair, built empty and then filled through its public fields.
 */
package com.zalvitra.KITIL.model.Input;

public class AliasNameModel {

    public AliasNameModel() {

    }

    public String name;
    public long id;
}
