/*
 * ORMDroid entity keyed by Id that records a single task identifier per row.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class TaskBufferDB extends Entity {

    @Column(primaryKey = true)
    public int Id;
    public long TaskId;

}
