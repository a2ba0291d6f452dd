/*
 * Bundles a device record with organization and contract ids; the device reference is stored as
 * given.
 */
package com.zalvitra.KITIL.model.Input;

public class EnDeviceInfoCustomReq {
    public EnDeviceInfo deviceInfo;
    public long organId;
    public long contractId;

    public EnDeviceInfoCustomReq(EnDeviceInfo deviceInfo, long organId, long contractId){
        this.deviceInfo = deviceInfo;
        this.organId = organId;
        this.contractId = contractId;
    }
}
