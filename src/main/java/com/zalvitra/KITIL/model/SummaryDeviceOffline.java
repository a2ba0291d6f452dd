/*
 * Pairs a PM service organization id and a parent category id with a list of SummaryDevice entries
 * through plain accessors.
 */
package com.zalvitra.KITIL.model;

import java.util.List;

public class SummaryDeviceOffline {

    /**
     * Primitive long that reads 0 when unset, while the parent category id below is a boxed Long
     * that reads null, so the two show absence differently.
     */
    private long pmServiceOrganizationId;
    private Long parentCategoryId;
    /**
     * Stored and returned by reference, not copied.
     */
    private List<SummaryDevice> summaryDeviceList;

    public long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public List<SummaryDevice> getSummaryDeviceList() {
        return summaryDeviceList;
    }

    public void setSummaryDeviceList(List<SummaryDevice> summaryDeviceList) {
        this.summaryDeviceList = summaryDeviceList;
    }
}
