/*
 * ORMDroid entity keyed by Id that holds a stop-logic time and distance pair.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class StopLogicDB extends Entity {


    @Column(primaryKey = true)
    public int Id;
    public int StopLogicTime;
    public long StopLogicDistance;

    public StopLogicDB() {
    }

    /**
     * Takes distance before time, the reverse of the field declaration order.
     */
    public StopLogicDB(int id, long stopLogicDistance, int stopLogicTime) {
        Id = id;
        StopLogicDistance = stopLogicDistance;
        StopLogicTime = stopLogicTime;
    }
}
