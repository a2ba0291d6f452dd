/*
 * Holds only a service-organization id and is the base class of InputCRUDDevice.
 */
package com.zalvitra.KITIL.model.Input;

public class InputPmService {

    public InputPmService(long pmServiceOrganizationId){
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public long pmServiceOrganizationId;
}
