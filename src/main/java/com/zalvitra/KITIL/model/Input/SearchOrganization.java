/*
 * Pairs a contract id with a search string, both set by the only constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class SearchOrganization {
    public SearchOrganization(long contractId, String searchReq) {
        this.contractId = contractId;
        this.searchReq = searchReq;
    }

    public long contractId;
    public String searchReq;
}
