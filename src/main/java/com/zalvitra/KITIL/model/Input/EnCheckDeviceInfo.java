/*
 * Groups a device, a contract and an organization id, all set together by the only constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class EnCheckDeviceInfo {
    public long deviceId;
    public long contractId;
    public long organizationId;


    public EnCheckDeviceInfo(long deviceId, long contractId, long organizationId) {
        this.deviceId = deviceId;
        this.contractId = contractId;
        this.organizationId = organizationId;
    }
}
