/*
 * Pairs a primitive contract id with its name.
 */
package com.zalvitra.KITIL.model.Response;

public class Contract {
    public long contractId;
    public String contractName;
}
