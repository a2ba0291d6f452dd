/*
 * Describes a device with its ids, an alias and a checked flag, and lets Android pass it through a
 * Parcel. writeToParcel and the Parcel constructor must handle the five fields in the same order.
 */
package com.zalvitra.KITIL.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class EnDevice implements Parcelable {
    public long deviceId;
    public long qcSerial;
    public long aliasId;
    public String aliasName;
    public boolean isChecked;

    /**
     * Reads fields back in writeToParcel's order: three longs, a string, then one byte that
     * becomes the flag.
     */
    protected EnDevice(Parcel in) {
        deviceId = in.readLong();
        qcSerial = in.readLong();
        aliasId = in.readLong();
        aliasName = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<EnDevice> CREATOR = new Creator<EnDevice>() {
        @Override
        public EnDevice createFromParcel(Parcel in) {
            return new EnDevice(in);
        }

        @Override
        public EnDevice[] newArray(int size) {
            return new EnDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(deviceId);
        parcel.writeLong(qcSerial);
        parcel.writeLong(aliasId);
        parcel.writeString(aliasName);
        // Encodes the boolean as byte 1 or 0, matching the != 0 check on read.
        parcel.writeByte((byte) (isChecked ? 1 : 0));
    }
}
