/*
 * Holds one device's check-list entry in private fields behind getters and setters. It pairs
 * current values (service organization, alias name and id, QC, factory and asset serials) with
 * new* counterparts, and adds a note, flags, a warning text, a status and a backup id. Boxed
 * fields are null until set, and primitive ones start at 0 or false.
 */
package com.zalvitra.KITIL.model;

public class PmDeviceCheckList {

    /**
     * Returns null until setDeviceBackupId has been called.
     */
    public Long getDeviceBackupId() {
        return deviceBackupId;
    }

    public void setDeviceBackupId(Long deviceBackupId) {
        this.deviceBackupId = deviceBackupId;
    }

    /**
     * Primitive, so an entry that has never been given an id reads as 0 rather than null.
     */
    private long id;
    private String pmServiceOrganizationName;
    private Long pmServiceOrganizationId;
    private Long deviceId;
    /**
     * deviceAliasNameName and deviceAliasName are separate fields. Each has its own setter and
     * getter, and neither is derived from the other.
     */
    private String deviceAliasNameName;
    private Long deviceAliasNameId;
    private String  deviceAliasName;
    private String qcSerial;
    private String factorySerial;
    private String assetSerial;
    private String newAssetSerial;
    private String newQCSerial;
    private String note;
    /**
     * Boxed Booleans, so each of these has three states. An unset value is null, and unboxing it
     * in a condition throws.
     */
    private Boolean hasGuaranty;
    private Boolean isReadFromBarcode;
    private Long branchCode;
    /**
     * The field is named isActive, but its accessors follow bean naming as setActive and isActive.
     */
    private boolean isActive;
    private String pmServiceWarning;
    private Long newBranchCode;
    private Long newDeviceAliasNameId;
    private Long newPmServiceOrganizationId;
    private String newDeviceAliasName;
    /**
     * Primitive int, so it reads as 0 until setStatus is called.
     */
    private int status;
    private Long deviceBackupId;


    /**
     * No method in this class stores a value into branchCode, so this getter returns null.
     */
    public Long getBranchCode() {
        return branchCode;
    }

    /**
     * Returns null in the same way, because newBranchCode is never assigned.
     */
    public Long getNewBranchCode() {
        return newBranchCode;
    }

    // Intentionally ignores the value
    public void setBranchCode(Long branchCode) {
    }
    // Intentionally ignores the value
    public void setNewBranchCode(Long newBranchCode) {
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setPmServiceOrganizationName(String pmServiceOrganizationName) {
        this.pmServiceOrganizationName = pmServiceOrganizationName;
    }

    public void setPmServiceOrganizationId(Long pmServiceOrganizationId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceAliasNameName(String deviceAliasNameName) {
        this.deviceAliasNameName = deviceAliasNameName;
    }

    public void setDeviceAliasNameId(Long deviceAliasNameId) {
        this.deviceAliasNameId = deviceAliasNameId;
    }

    public void setDeviceAliasName(String  deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public void setQcSerial(String qcSerial) {
        this.qcSerial = qcSerial;
    }

    public void setFactorySerial(String factorySerial) {
        this.factorySerial = factorySerial;
    }

    public void setAssetSerial(String assetSerial) {
        this.assetSerial = assetSerial;
    }

    public void setNewAssetSerial(String newAssetSerial) {
        this.newAssetSerial = newAssetSerial;
    }

    public void setNewQCSerial(String newQCSerial) {
        this.newQCSerial = newQCSerial;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setHasGuaranty(Boolean hasGuaranty) {
        this.hasGuaranty = hasGuaranty;
    }

    /**
     * Writes the isReadFromBarcode field. The bean-style name drops the "is" prefix.
     */
    public void setReadFromBarcode(Boolean readFromBarcode) {
        isReadFromBarcode = readFromBarcode;
    }



    public void setActive(boolean active) {
        isActive = active;
    }

    public void setPmServiceWarning(String pmServiceWarning) {
        this.pmServiceWarning = pmServiceWarning;
    }

    public void setNewDeviceAliasNameId(Long newDeviceAliasNameId) {
        this.newDeviceAliasNameId = newDeviceAliasNameId;
    }

    public void setNewPmServiceOrganizationId(Long newPmServiceOrganizationId) {
        this.newPmServiceOrganizationId = newPmServiceOrganizationId;
    }

    public void setNewDeviceAliasName(String newDeviceAliasName) {
        this.newDeviceAliasName = newDeviceAliasName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getPmServiceOrganizationName() {
        return pmServiceOrganizationName;
    }

    public Long getPmServiceOrganizationId() {
        return pmServiceOrganizationId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceAliasNameName() {
        return deviceAliasNameName;
    }

    public Long getDeviceAliasNameId() {
        return deviceAliasNameId;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public String getQcSerial() {
        return qcSerial;
    }

    public String getFactorySerial() {
        return factorySerial;
    }

    public String getAssetSerial() {
        return assetSerial;
    }

    public String getNewAssetSerial() {
        return newAssetSerial;
    }

    public String getNewQCSerial() {
        return newQCSerial;
    }

    public String getNote() {
        return note;
    }

    public Boolean getHasGuaranty() {
        return hasGuaranty;
    }

    public Boolean getReadFromBarcode() {
        return isReadFromBarcode;
    }


    public boolean isActive() {
        return isActive;
    }

    public String getPmServiceWarning() {
        return pmServiceWarning;
    }


    public Long getNewDeviceAliasNameId() {
        return newDeviceAliasNameId;
    }

    public Long getNewPmServiceOrganizationId() {
        return newPmServiceOrganizationId;
    }




    public String getNewDeviceAliasName() {
        return newDeviceAliasName;
    }

    public int getStatus() {
        return status;
    }
}
