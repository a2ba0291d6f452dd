/*
 * Holds the same twelve server fields as ServerInfoRequest, all filled by one constructor.
 */
package com.zalvitra.KITIL.model.Response;

import com.zalvitra.KITIL.model.HddInfoModel;

import java.util.List;

public class ServerInfoResponse {
    /**
     * The parameters come in a different order from the field declarations: counts first, then
     * ids, the battery flag, the type ids and the disk list. Several adjacent int arguments can
     * therefore be swapped without a compile error, for example fanCount passed where cpuCount
     * belongs. The list reference is stored as given.
     */
    public ServerInfoResponse(int powerCount, int fanCount, int cpuCount, int ramCount, long oldDeviceId, long deviceId, Long serverInfoId, Boolean hasCacheBattery,int serverTypeId, int serverGenerationId, int serverTapeTypeId, List<HddInfoModel> hddInfoResponse) {
        this.powerCount = powerCount;
        this.fanCount = fanCount;
        this.cpuCount = cpuCount;
        this.ramCount = ramCount;
        this.oldDeviceId = oldDeviceId;
        this.deviceId = deviceId;
        this.serverInfoId = serverInfoId;
        this.hasCacheBattery = hasCacheBattery;
        this.serverTypeId = serverTypeId;
        this.serverGenerationId = serverGenerationId;
        this.serverTapeTypeId = serverTapeTypeId;
        this.hddInfoResponse = hddInfoResponse;
    }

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
