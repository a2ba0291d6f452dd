/*
 * Groups a list of CustomPmDeviceTemp entries under one PM service organization id through plain
 * accessors.
 */
package com.zalvitra.KITIL.model;

import java.util.List;

public class PmDeviceTempOffline {
    /**
     * Boxed Long, so an unset id reads null rather than 0.
     */
    private Long pmServiceOrganizationId;
    private List<CustomPmDeviceTemp> deviceList;

    public Long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(Long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public List<CustomPmDeviceTemp> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<CustomPmDeviceTemp> deviceList) {
        this.deviceList = deviceList;
    }
}
