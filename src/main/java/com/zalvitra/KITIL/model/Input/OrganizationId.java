/*
 * Wraps one organization id in the capitalised field OrganId, zero by default.
 */
package com.zalvitra.KITIL.model.Input;

public class OrganizationId {
    public OrganizationId(){

    }


    public OrganizationId(long organId) {
        OrganId = organId;
    }

    public long OrganId;
}
