/*
 * Holds a server's specs and has no constructor. serverInfoId and hasCacheBattery are boxed, so
 * unlike the ints they start as null.
 */
package com.zalvitra.KITIL.model.Response;

import com.zalvitra.KITIL.model.HddInfoModel;

import java.util.List;

public class ServerInfoRequest {
    public Long serverInfoId;
    public long deviceId;
    public int serverTypeId;
    public int serverGenerationId;
    public int powerCount;
    public int cpuCount;
    public int ramCount;
    public int fanCount;
    public int serverTapeTypeId;
    public long oldDeviceId;
    public List<HddInfoModel> hddInfoResponse;
    public Boolean hasCacheBattery;
}
