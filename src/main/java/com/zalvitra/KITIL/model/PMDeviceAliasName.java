/*
 * Holds an alias (id and name) together with its group (id and name), plus a fullName that is
 * passed in as given rather than built from the other parts.
 */
package com.zalvitra.KITIL.model;

public class PMDeviceAliasName {

    public PMDeviceAliasName(){

    }
    public PMDeviceAliasName(Long aliasId, String aliasName, Long groupId, String groupName, String fullName) {
        this.aliasId = aliasId;
        this.aliasName = aliasName;
        this.groupId = groupId;
        this.groupName = groupName;
        this.fullName = fullName;
    }

    public Long aliasId;

    public String aliasName;

    public Long groupId;

    public String groupName;

    public String fullName;

}
