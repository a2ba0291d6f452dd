/*
 * Names a device group by id, name and test category. The full constructor sets all three fields,
 * while the empty one leaves the id at 0 and both strings null until the setters run.
 */
package com.zalvitra.KITIL.model;

public class DeviceGroup {

    private long Id;
    private String GroupName;
    private String TestCategory;

    public DeviceGroup(long id, String groupName,String testCategory) {
        this.Id = id;
        this.GroupName = groupName;
        this.TestCategory = testCategory;
    }

    public DeviceGroup(){}

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getGroupName() {
        return GroupName;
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
