/*
 * Pairs a PM service organization id and a parent device id with a list of SummaryAtmModule
 * entries, through plain getters and setters.
 */
package com.zalvitra.KITIL.model;

import com.zalvitra.KITIL.model.Response.SummaryAtmModule;

import java.util.List;

public class SummaryATMModuleOffline {

    /**
     * Both ids are primitive long, so an unset id reads 0 and null cannot be stored; passing a
     * null Long to either setter fails on unboxing with a NullPointerException.
     */
    private long pmServiceOrganizationId;
    private long parentDeviceId;
    /**
     * Null until set; stored and returned by reference.
     */
    private List<SummaryAtmModule> summaryATMModuleList;

    public long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public long getParentDeviceId() {
        return parentDeviceId;
    }

    public void setParentDeviceId(long parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public List<SummaryAtmModule> getSummaryATMModuleList() {
        return summaryATMModuleList;
    }

    public void setSummaryATMModuleList(List<SummaryAtmModule> summaryATMModuleList) {
        this.summaryATMModuleList = summaryATMModuleList;
    }
}
