/*
 * Holds a primitive id and a name, nothing else.
 */
package com.zalvitra.KITIL.model.Response;

public class ContractResponse {
    public long id;

    public String name;
}
