/*
 * Stores a device summary as an ORMDroid entity keyed by id and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Each nullable Integer
 * is preceded by a presence byte. Any new field must be written and read at the same position in
 * both methods, or every later read shifts.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class SummaryAtmBodyDB extends Entity implements Parcelable {

    @Column(primaryKey = true)
    public int id;

    /**
     * An Integer here, while SummaryAtmBody uses Long for deviceId, so copying values across needs
     * a narrowing conversion.
     */
    public Integer deviceId;

    public String DeviceAliasName;

    public String QcSerial;

    public Integer Status;

    public long DeviceAliasId;

    public long DeviceGroupId;

    public String DeviceGroupName;

    public long pmDeviceTempId;

    public Integer atmModuleCount;

    public long moduleMandatoryCount;

    public SummaryAtmBodyDB(){
    }

    /**
     * Leaves id at 0, so the key is set only by the Parcel constructor or by direct assignment.
     */
    public SummaryAtmBodyDB(Integer deviceId, String deviceAliasName, String qcSerial, Integer status, long deviceAliasId, long deviceGroupId, String deviceGroupName, long pmDeviceTempId, Integer atmModuleCount, long moduleMandatoryCount) {
        this.deviceId = deviceId;
        this.DeviceAliasName = deviceAliasName;
        this.QcSerial = qcSerial;
        this.Status = status;
        this.DeviceAliasId = deviceAliasId;
        this.DeviceGroupId = deviceGroupId;
        this.DeviceGroupName = deviceGroupName;
        this.pmDeviceTempId = pmDeviceTempId;
        this.atmModuleCount = atmModuleCount;
        this.moduleMandatoryCount = moduleMandatoryCount;
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, a 0 presence byte before
     * deviceId yields null and no int is consumed, so the next read is DeviceAliasName.
     */
    protected SummaryAtmBodyDB(Parcel in) {
        id = in.readInt();
        deviceId = in.readByte() == 0 ? null : in.readInt();
        DeviceAliasName = in.readString();
        QcSerial = in.readString();
        Status = in.readByte() == 0 ? null : in.readInt();
        DeviceAliasId = in.readLong();
        DeviceGroupId = in.readLong();
        DeviceGroupName = in.readString();
        pmDeviceTempId = in.readLong();
        atmModuleCount = in.readByte() == 0 ? null : in.readInt();
        moduleMandatoryCount = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<SummaryAtmBodyDB> CREATOR = new Creator<SummaryAtmBodyDB>() {
        @Override
        public SummaryAtmBodyDB createFromParcel(Parcel in) {
            return new SummaryAtmBodyDB(in);
        }

        @Override
        public SummaryAtmBodyDB[] newArray(int size) {
            return new SummaryAtmBodyDB[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For each nullable Integer, writes presence byte 0 and skips the value when it is null, or
     * writes byte 1 followed by the int. A Status of 5 therefore becomes a byte 1 and then the int
     * 5.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        if (deviceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(deviceId);
        }
        dest.writeString(DeviceAliasName);
        dest.writeString(QcSerial);
        if (Status == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(Status);
        }
        dest.writeLong(DeviceAliasId);
        dest.writeLong(DeviceGroupId);
        dest.writeString(DeviceGroupName);
        dest.writeLong(pmDeviceTempId);
        if (atmModuleCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(atmModuleCount);
        }
        dest.writeLong(moduleMandatoryCount);
    }
}
