/*
 * Carries a new QC serial string with contract and service-organization ids; the empty constructor
 * leaves the serial null and both ids zero.
 */
package com.zalvitra.KITIL.model.Input;

public class InputCustomPMDevice {

    public String newQCSerial;
    public long contractId;
    public long pmServiceOrganizationId;

    public InputCustomPMDevice(){

    }

    public InputCustomPMDevice(String newQCSerial, long contractId,long pmServiceOrganizationId) {
        this.newQCSerial = newQCSerial;
        this.contractId = contractId;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }
}
