package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

/**
 * ormdroid entity storing one schedule row, keyed by the int Id primary key, with the date and
 * both times kept as strings rather than date types.
 */
public class MonitoringScheduleDB extends Entity {

    /**
     * The itemId
     */
    @Column(primaryKey = true)
    public int Id;

    /**
     * String - schedule date
     */
    public String ScheduleDate;

    /**
     * String from time
     */
    public String FromTime;

    /**
     * String to time
     */
    public String ToTime;

    /**
     * Leaves every field at its default: Id 0 and the three strings null.
     */
    public MonitoringScheduleDB() {
    }

    public MonitoringScheduleDB(int Id, String ScheduleDate, String FromTime, String ToTime) {
        this.Id = Id;
        this.ScheduleDate = ScheduleDate;
        this.FromTime = FromTime;
        this.ToTime = ToTime;
    }
}
