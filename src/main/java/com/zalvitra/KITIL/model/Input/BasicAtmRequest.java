/*
 * Four public ids for person, service organization, contract and organization, each zero until
 * set.
 */
package com.zalvitra.KITIL.model.Input;

public class BasicAtmRequest {

    public long personId;
    public long pmServiceOrganizationId;
    public long contractId;
    public long organizationId;
}
