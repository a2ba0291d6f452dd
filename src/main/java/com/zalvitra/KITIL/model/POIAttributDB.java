/*
 * ORMDroid entity for one attribute row: key, value, display text and an integer POIID, with Id as
 * the primary key.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class POIAttributDB extends Entity
{
    /**
     * Declared as the primary key through the Column annotation. The Id value given to the
     * constructor is stored as is.
     */
    @Column(primaryKey = true)
    public int Id;
    public String AttKey;
    public String AttValue;
    public String DisplayString;

    public int POIID;

    public POIAttributDB() {
    }


    public POIAttributDB(int id, String attKey, String attValue, String displayString, int poiid) {
        this.Id = id;
        this.AttKey = attKey;
        this.AttValue = attValue;
        this.DisplayString = displayString;

        this.POIID = poiid;
    }

}
