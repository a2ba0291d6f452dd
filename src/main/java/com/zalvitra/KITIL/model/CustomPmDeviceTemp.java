/*
 * Holds, as public fields, one device in a PM service. Each current value (alias, group, serials,
 * parent, PM service organization) sits beside a matching new value, and the record adds the
 * assigned person, barcode-reading flags, backup data and the device's latitude and longitude. The
 * long constructor copies its arguments one by one. The empty constructor leaves every field at
 * its default for later assignment.
 */
package com.zalvitra.KITIL.model;

public class CustomPmDeviceTemp {
    /**
     * The constructor takes these three after pmDeviceTempId, ip and ipSec, so its argument order
     * does not follow the order of the fields.
     */
    public String pmCustomerPersonId, firstName, lastName;
    public Long personelCode;
    public boolean contractPersonelInfo;
    public boolean organizationPersonelInfo;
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
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing it without a null check
     * throws NullPointerException.
     */
    public Boolean isReadFromBarcode;
    /**
     * Unlike most flags here, isActive is a primitive and defaults to false rather than null.
     */
    public boolean isActive;
    public String pmServiceWarning;

    public Long newDeviceAliasNameId;
    public Long newPmServiceOrganizationId;
    public Long newDeviceGroupId;
    public String newDeviceAliasName;
    public int status;
    public Boolean isForBackup;
    public Long deviceBackupId;
    /**
     * Primitive long, so it reads 0 when never set, while the other ids here start null.
     */
    public long contractId;
    public String deviceBackupQcSerial;
    public Boolean isProcessed;

    public Long parentDeviceId;
    public Long newParentDeviceId;
    public Long parentId;
    public Integer categoryTypeId;
    public Integer parentCategoryTypeId;
    public Long pmDeviceTempId;
    public Boolean ip;
    public Boolean ipSec;
    /**
     * Not a constructor parameter, so it stays 0 unless assigned directly.
     */
    public int isNotReadFromBarcodeCount;
    public Boolean confirmationAssetSerial;
    public Integer assetSerialExceptionTypeId;
    public Long unitNumber;
    public Long ayandehLocationId;
    /**
     * Boxed Double for both coordinates, so a null must be checked for before the value is used in
     * arithmetic.
     */
    public Double deviceLat;
    public Double deviceLng;
    public Boolean isMockLocation;
    public Boolean getFromLocalDB;

    /**
     * Leaves String and boxed fields null and primitive fields at 0 or false.
     */
    public CustomPmDeviceTemp() {
    }

    /**
     * Takes every field except isNotReadFromBarcodeCount, 45 arguments in all, by position. Many
     * neighbouring arguments share a type (Long, Boolean or String), so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public CustomPmDeviceTemp(Long organizationId, Long deviceGroupId, Long pmServiceOrganizationId,
                              Long deviceId, Long deviceAliasNameId, String deviceAliasName,
                              String qcSerial, String assetSerial, String newAssetSerial,
                              String newQCSerial, Boolean isReadFromBarcode, boolean isActive,
                              String pmServiceWarning, Long newDeviceAliasNameId,
                              Long newPmServiceOrganizationId, Long newDeviceGroupId,
                              String newDeviceAliasName, int status, Boolean isForBackup,
                              Long deviceBackupId, long contractId, String deviceBackupQcSerial,
                              Boolean isProcessed, Long parentDeviceId, Long newParentDeviceId,
                              Long parentId, Integer categoryTypeId, Integer parentCategoryTypeId,
                              Long pmDeviceTempId, Boolean ip, Boolean ipSec, String pmCustomerPersonId,
                              String firstName, String lastName, Long personelCode,
                              boolean contractPersonelInfo, boolean organizationPersonelInfo,
                              Boolean confirmationAssetSerial, Integer assetSerialExceptionTypeId, Long unitNumber,
                              Long ayandehLocationId,Double deviceLat,Double deviceLng,Boolean isMockLocation,Boolean getFromLocalDB) {
        // Assignments follow the order of the fields, not the order of the parameters.
        this.pmCustomerPersonId = pmCustomerPersonId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.personelCode = personelCode;
        this.contractPersonelInfo = contractPersonelInfo;
        this.organizationPersonelInfo = organizationPersonelInfo;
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
        this.deviceBackupQcSerial = deviceBackupQcSerial;
        this.isProcessed = isProcessed;
        this.parentDeviceId = parentDeviceId;
        this.newParentDeviceId = newParentDeviceId;
        this.parentId = parentId;
        this.categoryTypeId = categoryTypeId;
        this.parentCategoryTypeId = parentCategoryTypeId;
        this.pmDeviceTempId = pmDeviceTempId;
        this.ip = ip;
        this.ipSec = ipSec;
        this.confirmationAssetSerial = confirmationAssetSerial;
        this.assetSerialExceptionTypeId = assetSerialExceptionTypeId;
        this.unitNumber = unitNumber;
        this.ayandehLocationId = ayandehLocationId;
        this.deviceLat = deviceLat;
        this.deviceLng = deviceLng;
        this.isMockLocation = isMockLocation;
        this.getFromLocalDB = getFromLocalDB;
    }
}
