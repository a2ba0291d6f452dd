/*
 * Holds an organization id, a nullable branch code, a parent organization and a branch name.
 */
package com.zalvitra.KITIL.model.Response;

public class OrganizationInfoResponse {
    public long id;
    public Long branchCode;
    public String parentOrgan;
    public String branchName;
}
