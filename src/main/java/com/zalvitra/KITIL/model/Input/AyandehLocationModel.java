/*
 * Pairs a numeric id with a title; the empty constructor leaves id zero and title null.
 */
package com.zalvitra.KITIL.model.Input;

public class AyandehLocationModel {
    public AyandehLocationModel(){

    }
    public AyandehLocationModel(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long id;
    public String title;
}
