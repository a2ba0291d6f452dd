/*
 * Pairs an id with a device group id and makes the pair passable through an Android Parcel as two
 * longs.
 */
package com.zalvitra.KITIL.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class NotScannedDeviceGroup implements Parcelable {
    public long id;
    public long deviceGroupId;

    public NotScannedDeviceGroup(long id, long deviceGroupId) {
        this.id = id;
        this.deviceGroupId = deviceGroupId;
    }

    /**
     * Reads id before deviceGroupId, the same order writeToParcel writes them in; changing the
     * order on one side only would swap the two values.
     */
    protected NotScannedDeviceGroup(Parcel in) {
        id = in.readLong();
        deviceGroupId = in.readLong();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances and arrays.
     */
    public static final Creator<NotScannedDeviceGroup> CREATOR = new Creator<NotScannedDeviceGroup>() {
        @Override
        public NotScannedDeviceGroup createFromParcel(Parcel in) {
            return new NotScannedDeviceGroup(in);
        }

        @Override
        public NotScannedDeviceGroup[] newArray(int size) {
            return new NotScannedDeviceGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(deviceGroupId);
    }
}
