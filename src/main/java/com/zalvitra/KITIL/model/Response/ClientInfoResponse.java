/*
 * Describes a client machine's hardware: its scalar specs plus a list of ClientHddInfo disks. It
 * is built either empty or through a twelve-argument constructor.
 */
package com.zalvitra.KITIL.model.Response;

import java.util.List;

public class ClientInfoResponse {
    /**
     * Leaves clientInfoId and every other reference field null and the numbers at 0, so callers
     * fill the fields one by one.
     */
    public ClientInfoResponse() {
    }

    /**
     * Stores the passed list reference itself, not a copy, so later changes to that list show
     * through hddInfoResponse.
     */
    public ClientInfoResponse(Long clientInfoId, long oldDeviceId, boolean hasDvdRom, int ramSize, int cpuTypeId, int mainboardTypeId, String cpuDesciption, int powerWaatage, String mainboardDescription, int monitorSize, String caseModel, List<ClientHddInfo> hddInfoResponse) {
        this.clientInfoId = clientInfoId;
        this.oldDeviceId = oldDeviceId;
        this.hasDvdRom = hasDvdRom;
        this.ramSize = ramSize;
        this.cpuTypeId = cpuTypeId;
        this.mainboardTypeId = mainboardTypeId;
        this.cpuDesciption = cpuDesciption;
        this.powerWaatage = powerWaatage;
        this.mainboardDescription = mainboardDescription;
        this.monitorSize = monitorSize;
        this.caseModel = caseModel;
        this.hddInfoResponse = hddInfoResponse;
    }

    public Long clientInfoId;
    public long oldDeviceId;
    public boolean hasDvdRom;
    public int ramSize;
    public int cpuTypeId;
    public int mainboardTypeId;
    public String cpuDesciption;
    public int powerWaatage;
    public String mainboardDescription;
    public int monitorSize;
    public String caseModel;
    public List<ClientHddInfo> hddInfoResponse;
}
