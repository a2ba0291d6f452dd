/*
 * Groups a list of PMAtmModuleTemp entries under one PM service organization id, using plain
 * getters and setters with no validation.
 */
package com.zalvitra.KITIL.model;

import com.zalvitra.KITIL.model.Input.PMAtmModuleTemp;

import java.util.List;

public class PmAtmModuleTempOffline {
    private Long pmServiceOrganizationId;
    /**
     * Null until set; the getter returns the same list reference the setter stored.
     */
    private List<PMAtmModuleTemp> moduleList;

    public Long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(Long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public List<PMAtmModuleTemp> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<PMAtmModuleTemp> moduleList) {
        this.moduleList = moduleList;
    }
}
