/*
 * Holds one device record and passes it between Android components as a Parcelable. The record
 * pairs current and new* values for QR code, asset code, alias, group, service organization and
 * parent, and adds status flags, contact-person fields and a few ids. writeToParcel writes every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, so the two must always change together. Boxed numbers carry a leading
 * presence byte, nullable Booleans use a three-state byte, and Strings go straight through
 * writeString.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PMDevice implements Parcelable {

    /**
     * Leaves every boxed field and String null, categoryTypeId at 0 and both primitive booleans
     * false. Such an object can still be parceled, because every nullable field is guarded on
     * write.
     */
    public PMDevice() {
    }

    /**
     * Positional constructor with 35 arguments. It sets every field except
     * confirmationAssetSerial, assetSerialExceptionTypeId and ayandehLocationId, which stay null
     * and are parceled with a 0 presence or state byte.
     */
    public PMDevice(Long pmServiceOrganizationId, Long deviceId, String qrCode, String newQrCode, String assetCode,
                    String newAssetCode, String deviceAliasName, String newDeviceAliasName, Long deviceAliasId,
                    Long newDeviceAliasId, Long deviceGroupId, Long newDeviceGroupId, Long organizationId,
                    Boolean isActive, Integer status, Boolean isForBackup, Long deviceBackupId,
                    Long newPmServiceOrganizationId, String deviceBackupQcSerial, Boolean isProcessed,
                    Long parentDevieId, Long newParentDeviceId, Long  parentId, int categoryTypeId,
                    Integer parentCategoryTypeId, Long pmDeviceTempId, Boolean ip, Boolean ipSec,
                    String pmCustomerPersonId, String firstName, String lastName, Long personelCode,
                    boolean contractPersonelInfo, boolean organizationPersonelInfo,
                    Long unitNumber) {
        this.pmCustomerPersonId = pmCustomerPersonId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.personelCode = personelCode;
        this.contractPersonelInfo = contractPersonelInfo;
        this.organizationPersonelInfo = organizationPersonelInfo;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.deviceId = deviceId;
        this.qrCode = qrCode;
        this.newQrCode = newQrCode;
        this.assetCode = assetCode;
        this.newAssetCode = newAssetCode;
        this.deviceAliasName = deviceAliasName;
        this.newDeviceAliasName = newDeviceAliasName;
        this.deviceAliasId = deviceAliasId;
        this.newDeviceAliasId = newDeviceAliasId;
        this.deviceGroupId = deviceGroupId;
        this.newDeviceGroupId = newDeviceGroupId;
        this.organizationId = organizationId;
        // The field is spelled IsActive with a capital I, so it differs from the parameter and
        // needs no this. qualifier.
        IsActive = isActive;
        this.status = status;
        this.isForBackup = isForBackup;
        this.deviceBackupId = deviceBackupId;
        this.newPmServiceOrganizationId = newPmServiceOrganizationId;
        this.deviceBackupQcSerial = deviceBackupQcSerial;
        this.isProcessed = isProcessed;
        this.parentDevieId = parentDevieId;
        this.newParentDeviceId = newParentDeviceId;
        this.parentId = parentId;
        this.categoryTypeId = categoryTypeId;
        this.parentCategoryTypeId = parentCategoryTypeId;
        this.pmDeviceTempId = pmDeviceTempId;
        this.ip = ip;
        this.ipSec = ipSec;
        this.unitNumber = unitNumber;
    }

    /**
     * Positional constructor with 36 arguments. Unlike the other one, it takes no
     * newParentDeviceId or parentId, so those stay null, and categoryTypeId moves from position 24
     * to 22. Callers passing arguments by position must match this exact order.
     */
    public PMDevice(Long pmServiceOrganizationId, Long deviceId, String qrCode, String newQrCode, String assetCode, String newAssetCode,
                    String deviceAliasName, String newDeviceAliasName, Long deviceAliasId, Long newDeviceAliasId, Long deviceGroupId,
                    Long newDeviceGroupId, Long organizationId, Boolean isActive, Integer status, Boolean isForBackup, Long deviceBackupId,
                    Long newPmServiceOrganizationId, String deviceBackupQcSerial, Boolean isProcessed, Long parentDevieId,
                    int categoryTypeId, Integer parentCategoryTypeId, Long pmDeviceTempId, Boolean ip, Boolean ipSec,
                    String pmCustomerPersonId, String firstName, String lastName, Long personelCode, boolean contractPersonelInfo,
                    boolean organizationPersonelInfo, Boolean confirmationAssetSerial, Integer assetSerialExceptionTypeId,
                    Long unitNumber, Long ayandehLocationId) {
        this.pmCustomerPersonId = pmCustomerPersonId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.personelCode = personelCode;
        this.contractPersonelInfo = contractPersonelInfo;
        this.organizationPersonelInfo = organizationPersonelInfo;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.deviceId = deviceId;
        this.qrCode = qrCode;
        this.newQrCode = newQrCode;
        this.assetCode = assetCode;
        this.newAssetCode = newAssetCode;
        this.deviceAliasName = deviceAliasName;
        this.newDeviceAliasName = newDeviceAliasName;
        this.deviceAliasId = deviceAliasId;
        this.newDeviceAliasId = newDeviceAliasId;
        this.deviceGroupId = deviceGroupId;
        this.newDeviceGroupId = newDeviceGroupId;
        this.organizationId = organizationId;
        IsActive = isActive;
        this.status = status;
        this.isForBackup = isForBackup;
        this.deviceBackupId = deviceBackupId;
        this.newPmServiceOrganizationId = newPmServiceOrganizationId;
        this.deviceBackupQcSerial = deviceBackupQcSerial;
        this.isProcessed = isProcessed;
        this.parentDevieId = parentDevieId;
        this.categoryTypeId = categoryTypeId;
        this.parentCategoryTypeId = parentCategoryTypeId;
        this.pmDeviceTempId = pmDeviceTempId;
        this.ip = ip;
        this.ipSec = ipSec;
        this.confirmationAssetSerial = confirmationAssetSerial;
        this.assetSerialExceptionTypeId = assetSerialExceptionTypeId;
        this.unitNumber = unitNumber;
        this.ayandehLocationId = ayandehLocationId;
    }


    /**
     * Android unparcels this type through this public static CREATOR field. createFromParcel hands
     * the Parcel to the protected constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<PMDevice> CREATOR = new Creator<PMDevice>() {
    @Override
    public PMDevice createFromParcel(Parcel in) {
        return new PMDevice(in);
    }

    @Override
    public PMDevice[] newArray(int size) {
        return new PMDevice[size];
    }
};

    /**
     * Must read fields in the same order and with the same encodings that writeToParcel uses. One
     * skipped or extra read shifts every later field onto the wrong bytes.
     */
    protected PMDevice(Parcel in) {
        // A presence byte of 0 means null, and no long follows it. Any other value means a long
        // follows. For example, deviceId 42 is written as byte 1 and then long 42, and it reads
        // back as 42.
        if (in.readByte() == 0) {
            pmServiceOrganizationId = null;
        } else {
            pmServiceOrganizationId = in.readLong();
        }
        if (in.readByte() == 0) {
            deviceId = null;
        } else {
            deviceId = in.readLong();
        }
        // Strings have no presence byte, because Parcel.readString returns null for a String
        // written as null.
        qrCode = in.readString();
        newQrCode = in.readString();
        assetCode = in.readString();
        newAssetCode = in.readString();
        deviceAliasName = in.readString();
        newDeviceAliasName = in.readString();
        if (in.readByte() == 0) {
            deviceAliasId = null;
        } else {
            deviceAliasId = in.readLong();
        }
        if (in.readByte() == 0) {
            newDeviceAliasId = null;
        } else {
            newDeviceAliasId = in.readLong();
        }
        if (in.readByte() == 0) {
            deviceGroupId = null;
        } else {
            deviceGroupId = in.readLong();
        }
        if (in.readByte() == 0) {
            newDeviceGroupId = null;
        } else {
            newDeviceGroupId = in.readLong();
        }
        if (in.readByte() == 0) {
            organizationId = null;
        } else {
            organizationId = in.readLong();
        }
        byte tmpIsActive = in.readByte();
        // Decodes the three-state byte. 0 gives null, 1 gives true, and any other value, such as
        // the writer's 2, gives false.
        IsActive = tmpIsActive == 0 ? null : tmpIsActive == 1;
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        byte tmpIsForBackup = in.readByte();
        isForBackup = tmpIsForBackup == 0 ? null : tmpIsForBackup == 1;
        if (in.readByte() == 0) {
            deviceBackupId = null;
        } else {
            deviceBackupId = in.readLong();
        }
        if (in.readByte() == 0) {
            newPmServiceOrganizationId = null;
        } else {
            newPmServiceOrganizationId = in.readLong();
        }
        deviceBackupQcSerial = in.readString();
        byte tmpIsProcessed = in.readByte();
        isProcessed = tmpIsProcessed == 0 ? null : tmpIsProcessed == 1;
        if (in.readByte() == 0) {
            parentDevieId = null;
        } else {
            parentDevieId = in.readLong();
        }
        if (in.readByte() == 0) {
            newParentDeviceId = null;
        } else {
            newParentDeviceId = in.readLong();
        }
        if (in.readByte() == 0) {
            parentId = null;
        } else {
            parentId = in.readLong();
        }
        // categoryTypeId is a primitive int, so it is read directly with no presence byte.
        categoryTypeId = in.readInt();
        if (in.readByte() == 0) {
            parentCategoryTypeId = null;
        } else {
            parentCategoryTypeId = in.readInt();
        }
        if (in.readByte() == 0) {
            pmDeviceTempId = null;
        } else {
            pmDeviceTempId = in.readLong();
        }
        byte tmpIp = in.readByte();
        ip = tmpIp == 0 ? null : tmpIp == 1;
        byte tmpIpSec = in.readByte();
        ipSec = tmpIpSec == 0 ? null : tmpIpSec == 1;
        pmCustomerPersonId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        if (in.readByte() == 0) {
            personelCode = null;
        } else {
            personelCode = in.readLong();
        }
        // Primitive booleans use a single byte with no null state. Any non-zero value reads as
        // true.
        contractPersonelInfo = in.readByte() != 0;
        organizationPersonelInfo = in.readByte() != 0;
        // These last four fields are present in the stream even for objects built with the
        // 35-argument constructor. There they arrive as null, through a 0 byte.
        byte tmpConfirmationAssetSerial = in.readByte();
        confirmationAssetSerial = tmpConfirmationAssetSerial == 0 ? null : tmpConfirmationAssetSerial == 1;
        if (in.readByte() == 0) {
            assetSerialExceptionTypeId = null;
        } else {
            assetSerialExceptionTypeId = in.readInt();
        }
        if (in.readByte() == 0) {
            unitNumber = null;
        } else {
            unitNumber = in.readLong();
        }
        if (in.readByte() == 0) {
            ayandehLocationId = null;
        } else {
            ayandehLocationId = in.readLong();
        }
    }

    public Long pmServiceOrganizationId;
    public Long deviceId;
    public String qrCode;
    public String newQrCode;
    public String assetCode;
    public String newAssetCode;
    public String deviceAliasName;
    public String newDeviceAliasName;
    public Long deviceAliasId;
    public Long newDeviceAliasId;
    public Long deviceGroupId;
    public Long newDeviceGroupId;
    public Long organizationId;
    /**
     * Capitalised name. The constructors and the parcel code all refer to it as IsActive.
     */
    public Boolean IsActive;
    public Integer status;
    public Boolean isForBackup;
    public Long deviceBackupId;
    public Long newPmServiceOrganizationId;
    public String deviceBackupQcSerial;
    public Boolean isProcessed;
    public Long parentDevieId;
    public Long newParentDeviceId;
    public Long parentId;
    /**
     * Primitive, unlike parentCategoryTypeId, so it can never be null and defaults to 0.
     */
    public int categoryTypeId;
    public Integer parentCategoryTypeId;
    public Long pmDeviceTempId;
    public Boolean ip;
    public Boolean ipSec;
    public String pmCustomerPersonId;
    public String firstName;
    public String lastName;
    public Long personelCode;
    /**
     * Primitive flags, defaulting to false. They are parceled as 1 or 0 rather than in the
     * three-state form.
     */
    public boolean contractPersonelInfo;
    public boolean organizationPersonelInfo;
    public Boolean confirmationAssetSerial;
    public Integer assetSerialExceptionTypeId;
    public Long unitNumber;
    public Long ayandehLocationId;


    /**
     * Returning 0 tells Android that the parceled content holds no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable Booleans are written as one byte: 0 = null, 1 = true, 2 = false
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field by field. A null boxed number becomes a single 0
        // byte, and a non-null one becomes 1 followed by its value.
        if (pmServiceOrganizationId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(pmServiceOrganizationId);
        }
        if (deviceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(deviceId);
        }
        // No presence byte is needed, because Parcel.writeString accepts null and readString gives
        // it back as null.
        dest.writeString(qrCode);
        dest.writeString(newQrCode);
        dest.writeString(assetCode);
        dest.writeString(newAssetCode);
        dest.writeString(deviceAliasName);
        dest.writeString(newDeviceAliasName);
        if (deviceAliasId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(deviceAliasId);
        }
        if (newDeviceAliasId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(newDeviceAliasId);
        }
        if (deviceGroupId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(deviceGroupId);
        }
        if (newDeviceGroupId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(newDeviceGroupId);
        }
        if (organizationId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(organizationId);
        }
        // Must stay between organizationId and status to line up with the IsActive read in the
        // Parcel constructor.
        dest.writeByte((byte) (IsActive == null ? 0 : IsActive ? 1 : 2));
        if (status == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(status);
        }
        dest.writeByte((byte) (isForBackup == null ? 0 : isForBackup ? 1 : 2));
        if (deviceBackupId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(deviceBackupId);
        }
        if (newPmServiceOrganizationId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(newPmServiceOrganizationId);
        }
        dest.writeString(deviceBackupQcSerial);
        dest.writeByte((byte) (isProcessed == null ? 0 : isProcessed ? 1 : 2));
        if (parentDevieId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(parentDevieId);
        }
        if (newParentDeviceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(newParentDeviceId);
        }
        if (parentId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(parentId);
        }
        // Written as a bare int, matching the direct readInt on the reading side.
        dest.writeInt(categoryTypeId);
        if (parentCategoryTypeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(parentCategoryTypeId);
        }
        if (pmDeviceTempId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(pmDeviceTempId);
        }
        dest.writeByte((byte) (ip == null ? 0 : ip ? 1 : 2));
        dest.writeByte((byte) (ipSec == null ? 0 : ipSec ? 1 : 2));
        dest.writeString(pmCustomerPersonId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        if (personelCode == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(personelCode);
        }
        // Written as 1 or 0 only. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (contractPersonelInfo ? 1 : 0));
        dest.writeByte((byte) (organizationPersonelInfo ? 1 : 0));
        dest.writeByte((byte) (confirmationAssetSerial == null ? 0 : confirmationAssetSerial ? 1 : 2));
        if (assetSerialExceptionTypeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(assetSerialExceptionTypeId);
        }
        if (unitNumber == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(unitNumber);
        }
        // This is the final field in the stream. Any field added later must go at the same
        // position here and in the Parcel constructor.
        if (ayandehLocationId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(ayandehLocationId);
        }
    }
}
