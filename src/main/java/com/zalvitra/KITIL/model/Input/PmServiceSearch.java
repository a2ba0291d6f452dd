/*
 * Wraps one contract id; the empty constructor leaves it zero.
 */
package com.zalvitra.KITIL.model.Input;

public class PmServiceSearch {

    public PmServiceSearch(){
    }
    public long contractId;

    public PmServiceSearch(long contractId){
        this.contractId = contractId;
    }
}
