/*
 * Pairs a primitive qcSerial with an EnDeviceInfo object.
 */
package com.zalvitra.KITIL.model.Response;

import com.zalvitra.KITIL.model.Input.EnDeviceInfo;

public class DeviceInfoResponse {
    public long qcSerial;
    public EnDeviceInfo enDeviceInfo;
}
