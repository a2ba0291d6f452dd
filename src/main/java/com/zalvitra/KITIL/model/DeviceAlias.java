/*
 * Holds an alias name with its own id, the id of its device group and a test category string. Only
 * the implicit empty constructor exists, so values come in through the setters, and both ids read
 * 0 until they are set.
 */
package com.zalvitra.KITIL.model;

public class DeviceAlias {
    private long Id;
    private String AliasName;
    private long DeviceGroupId;
    private String TestCategory;

    public long getId() {
        return Id;
    }

    public String getAliasName() {
        return AliasName;
    }

    public long getDeviceGroupId() {
        return DeviceGroupId;
    }

    public void setTestCategory(String testCategory) {
        TestCategory = testCategory;
    }

    public String getTestCategory() {
        return TestCategory;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public void setDeviceGroupId(long deviceGroupId) {
        DeviceGroupId = deviceGroupId;
    }
}
