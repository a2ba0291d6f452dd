/*
 * Describes one device by id, alias and serial numbers, and can be passed between Android
 * components through Parcel. Each of the two nullable Long ids is written after a presence byte: 1
 * followed by the value, or 0 alone. The three strings follow. The Parcel constructor reads the
 * same sequence back, so it and writeToParcel must change together.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomPmRemainingDevices implements Parcelable {
    public Long deviceId;
    public Long aliasId;
    public String aliasName;
    public String qcSerial;
    public String assetSerial;

    /**
     * Used by callers that fill values through the setters; every field starts null.
     */
    public CustomPmRemainingDevices() {
    }

    public CustomPmRemainingDevices(Long deviceId, Long aliasId, String aliasName, String qcSerial, String assetSerial) {
        this.deviceId = deviceId;
        this.aliasId = aliasId;
        this.aliasName = aliasName;
        this.qcSerial = qcSerial;
        this.assetSerial = assetSerial;
    }

    protected CustomPmRemainingDevices(Parcel in) {
        // A 0 byte means writeToParcel found deviceId null and wrote no long after the flag.
        if (in.readByte() == 0) {
            deviceId = null;
        } else {
            deviceId = in.readLong();
        }
        if (in.readByte() == 0) {
            aliasId = null;
        } else {
            aliasId = in.readLong();
        }
        // Parcel.readString returns null where a null string was written, so the strings need no
        // presence byte.
        aliasName = in.readString();
        qcSerial = in.readString();
        assetSerial = in.readString();
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setAliasId(Long aliasId) {
        this.aliasId = aliasId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setQcSerial(String qcSerial) {
        this.qcSerial = qcSerial;
    }

    public void setAssetSerial(String assetSerial) {
        this.assetSerial = assetSerial;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getAliasId() {
        return aliasId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getQcSerial() {
        return qcSerial;
    }

    public String getAssetSerial() {
        return assetSerial;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deviceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(deviceId);
        }
        if (aliasId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(aliasId);
        }
        dest.writeString(aliasName);
        dest.writeString(qcSerial);
        dest.writeString(assetSerial);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to allocate
     * arrays of this type.
     */
    public static final Creator<CustomPmRemainingDevices> CREATOR = new Creator<CustomPmRemainingDevices>() {
        @Override
        public CustomPmRemainingDevices createFromParcel(Parcel in) {
            return new CustomPmRemainingDevices(in);
        }

        @Override
        public CustomPmRemainingDevices[] newArray(int size) {
            return new CustomPmRemainingDevices[size];
        }
    };
}
