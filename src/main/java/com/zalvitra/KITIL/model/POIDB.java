/*
 * ORMDroid entity for a titled point, keyed by Id, with an OrangId integer.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class POIDB extends Entity
{
    @Column(primaryKey = true)
    public int Id;
    /**
     * Lat and Lng are whole longs rather than doubles.
     */
    public long Lat;
    public long Lng;
    public String Title;
    public int OrangId;

    public POIDB() {

    }

    public POIDB(int id, long lat, long lng, String title, int orang) {
        this.Id = id;
        this.Lat = lat;
        this.Lng = lng;
        this.Title = title;
        this.OrangId = orang;
    }


}
