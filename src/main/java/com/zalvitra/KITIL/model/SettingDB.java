/*
 * ORMDroid entity keyed by Id that stores interval, distance, location provider and flag values,
 * either assigned directly or set through the all-argument constructor.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class SettingDB extends Entity {

    @Column(primaryKey = true)
    public int Id;
    public int TimeInterval;
    public int GPSInterval;
    public float Distance;
    public boolean HasCartableRestriction;
    /**
     * IsActive is a long here, while Setting keeps isActive as a boolean, so copying between the
     * two needs a conversion.
     */
    public long IsActive;
    public long LocationProviderId;


    public SettingDB() {
    }

    /**
     * Parameter order differs from field order: locationProviderId comes before distance and
     * hasCartableRestriction, so positional calls must follow this signature.
     */
    public SettingDB(int id, int timeInterval, int gpsInterval, long locationProviderId, float distance, boolean hasCartableRestriction, long isActive) {
        Id = id;
        TimeInterval = timeInterval;
        GPSInterval = gpsInterval;
        Distance = distance;
        HasCartableRestriction = hasCartableRestriction;
        LocationProviderId = locationProviderId;
        IsActive = isActive;

    }

}
