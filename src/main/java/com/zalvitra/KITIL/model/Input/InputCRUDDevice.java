/*
 * Extends the service-organization request with organization, contract, temperature and UPS
 * fields.
 */
package com.zalvitra.KITIL.model.Input;

public class InputCRUDDevice extends InputPmService {

    /**
     * Leaves the extra fields at defaults: zero ids, null temperature and UPS flags, and
     * upsInfoNeccessary false.
     */
    public InputCRUDDevice(long pmServiceOrganizationId) {
        super(pmServiceOrganizationId);
    }


    public InputCRUDDevice(long pmServiceOrganizationId, long organizationId, long contractId,
                           Integer temperature, Boolean upsEnvironment,
                       Boolean notAccpetableUPS, boolean upsInfoNeccessary) {
        super(pmServiceOrganizationId);
        this.organizationId = organizationId;
        this.contractId = contractId;
        this.temperature = temperature;
        this.UpsEnvironment = upsEnvironment;
        this.notAccpetableUPS = notAccpetableUPS;
        this.upsInfoNeccessary = upsInfoNeccessary;

    }

    public long organizationId;
    public long contractId;
    public Integer temperature;
    public Boolean UpsEnvironment;
    public Boolean notAccpetableUPS;

    /**
     * Primitive, so unlike the boxed UPS flags it is never null and defaults to false.
     */
    public boolean upsInfoNeccessary;

}
