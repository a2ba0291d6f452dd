/*
 * Pairs an int id with a name, both required by the constructor.
 */
package com.zalvitra.KITIL.model.Response;

public class EnDataModel {
    public int id;
    public String name;

    public EnDataModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
