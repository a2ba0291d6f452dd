/*
 * Pairs a PM service organization id with a list of SummaryAtmBody entries through plain
 * accessors.
 */
package com.zalvitra.KITIL.model;

import java.util.List;

public class SummaryATMBodyOffline {

    /**
     * Primitive long, so it reads 0 when never set, unlike the Long id in PmDeviceTempOffline,
     * which reads null.
     */
    private long pmServiceOrganizationId;
    private List<SummaryAtmBody> summaryATMBodyList;

    public long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public List<SummaryAtmBody> getSummaryATMBodyList() {
        return summaryATMBodyList;
    }

    public void setSummaryATMBodyList(List<SummaryAtmBody> summaryATMBodyList) {
        this.summaryATMBodyList = summaryATMBodyList;
    }
}
