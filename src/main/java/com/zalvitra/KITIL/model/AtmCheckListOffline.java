/*
 * Mutable holder pairing a PM service organization id and two parent device ids with a serial, an
 * alias, an integer status and a list of AtmModuleCheckList entries. Every field is read and
 * written only through its own getter and setter, with no checks or derived values.
 */
package com.zalvitra.KITIL.model;

import com.zalvitra.KITIL.model.Response.AtmModuleCheckList;

import java.util.List;

public class AtmCheckListOffline {

    private Long pmServiceOrganizationId;
    private Long parentDeviceId;
    private Long parentPmDeviceId;
    private String qcSerial;
    private String deviceAliasName;
    /**
     * Primitive int, so it reads 0 until set, while the Long id fields read null.
     */
    private int status;
    /**
     * The setter keeps the list reference as passed and the getter returns that same reference, so
     * changes made through either side show in this object.
     */
    private List<AtmModuleCheckList> atmModuleTitle ;

    public Long getParentPmDeviceId() {
        return parentPmDeviceId;
    }

    public void setParentPmDeviceId(Long parentPmDeviceId) {
        this.parentPmDeviceId = parentPmDeviceId;
    }

    public Long getParentDeviceId() {
        return parentDeviceId;
    }

    public void setParentDeviceId(Long parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public String getQcSerial() {
        return qcSerial;
    }

    public void setQcSerial(String qcSerial) {
        this.qcSerial = qcSerial;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public void setPmServiceOrganizationId(Long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public List<AtmModuleCheckList> getAtmModuleTitle() {
        return atmModuleTitle;
    }

    public void setAtmModuleTitle(List<AtmModuleCheckList> atmModuleTitle) {
        this.atmModuleTitle = atmModuleTitle;
    }
}
