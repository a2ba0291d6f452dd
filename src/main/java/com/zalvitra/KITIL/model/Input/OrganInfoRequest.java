/*
 * Wraps one organization id set by the only constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class OrganInfoRequest {
    public OrganInfoRequest(long organId){
        this.organId = organId;
    }
    public long organId;
}
