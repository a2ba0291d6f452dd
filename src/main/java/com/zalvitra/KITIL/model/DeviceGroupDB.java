/*
 * Stores a device group as a row through the ORMDroid Entity base class. The primary key column is
 * IDKEy, kept apart from the group's own Id. No constructor sets IDKEy, so it stays 0 unless
 * assigned directly.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class DeviceGroupDB extends Entity {

    @Column(primaryKey = true)
    public int IDKEy;
    public long Id;
    public String GroupName;
    public String TestCategory;

    public DeviceGroupDB() {

    }

    public DeviceGroupDB(long id, String groupName,String testCategory) {

        Id = id;
        GroupName = groupName;
        TestCategory = testCategory;
    }
    /**
     * Sets only the id and the name, leaving TestCategory null.
     */
    public DeviceGroupDB(long id, String groupName) {
        Id = id;
        GroupName = groupName;
    }
    public long getId() {
        return Id;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getTestCategory() {
        return TestCategory;
    }

    public void setTestCategory(String testCategory) {
        TestCategory = testCategory;
    }
}
