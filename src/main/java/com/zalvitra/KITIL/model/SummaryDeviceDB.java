/*
 * Persists a device summary as an ORMDroid entity keyed by id and passes it between components as
 * a Parcelable. The Parcel constructor reads fields in the order writeToParcel writes them. That
 * order differs from the declaration order: deviceGroupName follows deviceAliasName, and
 * deviceAliasid comes before deviceGroupId. Both methods must therefore change together. The
 * nullable Boolean is encoded as a single byte.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class SummaryDeviceDB extends Entity implements Parcelable {

    /**
     * Id
     */
    @Column(primaryKey = true)
    public int id ;

    /**
     * Device Alias Name
     */
    public String deviceAliasName;


    /**
     * Qc Serial
     */
    public String qcSerial;

    /**
     * Device Status
     */

    public int deviceStatus;

    /**
     * Device Backup Id
     */
    public int deviceBackupId;

    /**
     * Device Read From Barcode
     */
    public Boolean isReadFromBarcode ;


    /**
     * Device Group Id
     */
    public long deviceGroupId;

    /**
     * Device Alias Id
     */
    public long deviceAliasid;
    /**
     * Device Group Name
     */
    public String deviceGroupName;


    /**
     * Reads strings, ints and longs in writeToParcel order; reading them in declaration order
     * would assign deviceGroupName's value to qcSerial.
     */
    protected SummaryDeviceDB(Parcel in) {
        id = in.readInt();
        deviceAliasName = in.readString();
        deviceGroupName = in.readString();
        qcSerial = in.readString();
        deviceStatus = in.readInt();
        deviceBackupId = in.readInt();
        byte tmpIsReadFromBarcode = in.readByte();
        // Decodes the byte from writeToParcel: 0 gives null, 1 gives true, and any other value,
        // including 2, gives false.
        isReadFromBarcode = tmpIsReadFromBarcode == 0 ? null : tmpIsReadFromBarcode == 1;
        deviceAliasid = in.readLong();
        deviceGroupId = in.readLong();
    }

    public static final Creator<SummaryDeviceDB> CREATOR = new Creator<SummaryDeviceDB>() {
        @Override
        public SummaryDeviceDB createFromParcel(Parcel in) {
            return new SummaryDeviceDB(in);
        }

        @Override
        public SummaryDeviceDB[] newArray(int size) {
            return new SummaryDeviceDB[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceAliasName);
        dest.writeString(deviceGroupName);
        dest.writeString(qcSerial);
        dest.writeInt(deviceStatus);
        dest.writeInt(deviceBackupId);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (isReadFromBarcode == null ? 0 : isReadFromBarcode ? 1 : 2));
        dest.writeLong(deviceAliasid);
        dest.writeLong(deviceGroupId);
    }


    public SummaryDeviceDB() {
    }


    /**
     * A null DeviceBackupId is stored as 0 because the field is a primitive int, and id is left at
     * 0.
     */
    public SummaryDeviceDB(String AliasName, String QcSerial, int DeviceStatus, Integer DeviceBackupId, int taskCount, Boolean IsReadFromBarcode, long DeviceAliasId, long DeviceGroupId, String DeviceGroupName) {
        this.deviceAliasName = AliasName;
        this.qcSerial = QcSerial;
        this.deviceStatus = DeviceStatus;
        this.deviceBackupId = DeviceBackupId == null ? 0 : DeviceBackupId;
        this.isReadFromBarcode = IsReadFromBarcode;
        this.deviceAliasid = DeviceAliasId;
        this.deviceGroupId = DeviceGroupId;
        this.deviceGroupName = DeviceGroupName;
    }
}
