/*
 * Carries one asset's alias id and title, with a previous and a new count, between Android
 * components through Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Each nullable boxed field is preceded by a presence byte: 0 means
 * null and nothing follows, while 1 means the value follows. Android uses CREATOR to rebuild
 * instances.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetData implements Parcelable {
    public Long assetId;
    public long aliasId;
    public String aliasTitle;
    public Integer previousCount;
    public Integer newCount;

    protected AssetData(Parcel in) {
        // On a 0 byte no long follows, so reading one anyway would shift every later field by
        // eight bytes.
        if (in.readByte() == 0) {
            assetId = null;
        } else {
            assetId = in.readLong();
        }
        aliasId = in.readLong();
        aliasTitle = in.readString();
        if (in.readByte() == 0) {
            previousCount = null;
        } else {
            previousCount = in.readInt();
        }
        if (in.readByte() == 0) {
            newCount = null;
        } else {
            newCount = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing a null Long into writeLong would throw NullPointerException, so only the 0 flag
        // is written in that case.
        if (assetId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(assetId);
        }
        dest.writeLong(aliasId);
        dest.writeString(aliasTitle);
        if (previousCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(previousCount);
        }
        if (newCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(newCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssetData> CREATOR = new Creator<AssetData>() {
        @Override
        public AssetData createFromParcel(Parcel in) {
            return new AssetData(in);
        }

        @Override
        public AssetData[] newArray(int size) {
            return new AssetData[size];
        }
    };
}
