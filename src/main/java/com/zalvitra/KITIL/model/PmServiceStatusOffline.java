/*
 * Holds a PM service organization id with two flags, started and completed, each read and written
 * on its own through plain accessors.
 */
package com.zalvitra.KITIL.model;

public class PmServiceStatusOffline {

    private Long pmServiceOrganId;
    /**
     * Both flags start false, and the two are not tied to each other, so any combination can be
     * stored.
     */
    private boolean pmServiceIsStarted;
    private boolean pmServiceIsCompeleted;

    public Long getPmServiceOrganId() {
        return pmServiceOrganId;
    }

    public void setPmServiceOrganId(Long pmServiceOrganId) {
        this.pmServiceOrganId = pmServiceOrganId;
    }

    public boolean isPmServiceIsStarted() {
        return pmServiceIsStarted;
    }

    public void setPmServiceIsStarted(boolean pmServiceIsStarted) {
        this.pmServiceIsStarted = pmServiceIsStarted;
    }

    public boolean isPmServiceIsCompeleted() {
        return pmServiceIsCompeleted;
    }

    public void setPmServiceIsCompeleted(boolean pmServiceIsCompeleted) {
        this.pmServiceIsCompeleted = pmServiceIsCompeleted;
    }

}
