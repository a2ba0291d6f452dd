/*
 * Holds an organization id, a name and two nullable ids.
 */
package com.zalvitra.KITIL.model.Response;

public class EnOrganizationInfo {
    public long organId;
    public Long pmServiceOrgId;
    public String name;
    public Long finalizerPersonId;
}
