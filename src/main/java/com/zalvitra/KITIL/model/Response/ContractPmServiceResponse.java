/*
 * Holds an int id and a name together with a contract id, contract name and customer id, all set
 * by the only constructor.
 */
package com.zalvitra.KITIL.model.Response;

public class ContractPmServiceResponse {
    public ContractPmServiceResponse(int id, String name, String contractName, long contractId, long customerId) {
        this.id = id;
        this.name = name;
        this.contractName = contractName;
        this.contractId = contractId;
        this.customerId = customerId;
    }

    public int id;
    public String name;
    public String contractName;
    public long contractId;
    public long customerId;
}
