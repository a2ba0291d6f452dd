/*
 * Holds a device alias name, id, serial string and a performed flag.
 */
package com.zalvitra.KITIL.model.Response;

public class OldCrmDevicesInfoResponse {
    public String deviceAliasName;
    public long deviceId;
    public String qcSerial;
    public boolean isPerfomed;
}
