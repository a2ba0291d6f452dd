/*
 * Flat record of an ATM module: current and new ids, alias names and serials, backup, parent and
 * category links, location and several state flags. The long constructor copies each of its 35
 * arguments into its matching field; the empty constructor leaves every boxed field null and the
 * primitives zero or false.
 */
package com.zalvitra.KITIL.model.Input;

public class PMAtmModuleTemp {
    /**
     * Arguments are positional and many neighbours share a type, such as the Long ids and the
     * serial strings, so swapped arguments still compile; note that confirmationAssetSerial comes
     * before assetSerialExceptionTypeId in this list.
     */
    public PMAtmModuleTemp(Long organizationId, Long deviceGroupId, Long pmServiceOrganizationId, Long deviceId, Long deviceAliasNameId,String deviceAliasName, String qcSerial, String assetSerial, String newAssetSerial, String newQCSerial, Boolean isReadFromBarcode, boolean isActive, String pmServiceWarning, Long newDeviceAliasNameId, Long newPmServiceOrganizationId, Long newDeviceGroupId, String newDeviceAliasName, int status, Boolean isForBackup, Long deviceBackupId, long contractId, String deviceBackupQCSerial, Boolean isProcessed, Long parentDeviceId, Long newParentDeviceId, Long parentId, Integer categoryTypeId, Integer parentCategoryTypeId, int pmAtmModuleTitleId, Boolean confirmationAssetSerial, Integer assetSerialExceptionTypeId, Double deviceLat, Double deviceLng, Boolean isMockLocation, Boolean getFromLocalDB) {
        this.organizationId = organizationId;
        this.deviceGroupId = deviceGroupId;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.deviceId = deviceId;
        this.deviceAliasNameId = deviceAliasNameId;
        this.deviceAliasName = deviceAliasName;
        this.qcSerial = qcSerial;
        this.assetSerial = assetSerial;
        this.newAssetSerial = newAssetSerial;
        this.newQCSerial = newQCSerial;
        this.isReadFromBarcode = isReadFromBarcode;
        this.isActive = isActive;
        this.pmServiceWarning = pmServiceWarning;
        this.newDeviceAliasNameId = newDeviceAliasNameId;
        this.newPmServiceOrganizationId = newPmServiceOrganizationId;
        this.newDeviceGroupId = newDeviceGroupId;
        this.newDeviceAliasName = newDeviceAliasName;
        this.status = status;
        this.isForBackup = isForBackup;
        this.deviceBackupId = deviceBackupId;
        this.contractId = contractId;
        // The parameter deviceBackupQCSerial is stored in deviceBackupQcSerial, whose name differs
        // only in case.
        this.deviceBackupQcSerial = deviceBackupQCSerial;
        this.isProcessed = isProcessed;
        this.parentDeviceId = parentDeviceId;
        this.newParentDeviceId = newParentDeviceId;
        this.parentId = parentId;
        this.categoryTypeId = categoryTypeId;
        this.parentCategoryTypeId = parentCategoryTypeId;
        this.pmAtmModuleTitleId = pmAtmModuleTitleId;
        this.assetSerialExceptionTypeId = assetSerialExceptionTypeId;
        this.confirmationAssetSerial = confirmationAssetSerial;
        this.deviceLat = deviceLat;
        this.deviceLng = deviceLng;
        this.isMockLocation = isMockLocation;
        this.getFromLocalDB = getFromLocalDB;
    }

    public PMAtmModuleTemp() {
    }

    /**
     * isActive, status, contractId and pmAtmModuleTitleId are primitives, so they always hold a
     * value; every other field is boxed or a String and may be null.
     */
    public Long organizationId;
    public Long deviceGroupId;
    public Long pmServiceOrganizationId;
    public Long deviceId;
    public Long deviceAliasNameId;
    public String deviceAliasName;
    public String qcSerial;
    public String assetSerial;
    public String newAssetSerial;
    public String newQCSerial;
    public Boolean isReadFromBarcode;
    public boolean isActive;
    public String pmServiceWarning;
    public Long newDeviceAliasNameId;
    public Long newPmServiceOrganizationId;
    public Long newDeviceGroupId;
    public String newDeviceAliasName;
    public int status;
    public Boolean isForBackup;
    public Long deviceBackupId;
    public long contractId;
    public String deviceBackupQcSerial;
    public Boolean isProcessed;
    public Long parentDeviceId;
    public Long newParentDeviceId;
    public Long parentId;
    public Integer categoryTypeId;
    public Integer parentCategoryTypeId;
    public int pmAtmModuleTitleId;
    public Integer assetSerialExceptionTypeId;
    public Boolean confirmationAssetSerial;
    /**
     * Boxed Doubles, so a missing position stays null rather than reading as 0.0.
     */
    public Double deviceLat;
    public Double deviceLng;
    public Boolean isMockLocation;
    public Boolean getFromLocalDB;





}
