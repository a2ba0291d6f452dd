/*
 * Pairs an organization id with a contract id, both set by the constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class OrgContract {

    public long organId;
    public long contractId;

    public OrgContract(long organId, long contractId){
        this.organId = organId;
        this.contractId = contractId;
    }
}
