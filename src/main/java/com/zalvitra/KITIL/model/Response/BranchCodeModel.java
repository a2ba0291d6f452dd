/*
 * Holds a nullable id and branch code plus a name.
 */
package com.zalvitra.KITIL.model.Response;

public class BranchCodeModel {
    public Long id;
    public Long branchCode;
    public String name;
}
