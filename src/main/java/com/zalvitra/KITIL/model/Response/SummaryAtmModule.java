/*
 * Parcelable holder for one ATM module's alias, QC serial, status, parent device IDs, title and
 * mandatory flag, so it can be passed between Android components. writeToParcel writes the fields
 * in a fixed sequence and the Parcel constructor reads them back in that same sequence, so adding
 * or reordering a field means changing both together.
 */
package com.zalvitra.KITIL.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryAtmModule  implements Parcelable {
    public String deviceAliasName;
    public String qcSerial;
    public int status;
    public Long deviceAliasId;
    public Long parentDeviceId;
    public Long parentTempDeviceId;
    public long atmModuleTitleId;
    public String atmModuleTitle;
    public Boolean isMandatory;
    protected SummaryAtmModule(Parcel in) {
        deviceAliasName = in.readString();
        qcSerial = in.readString();
        status = in.readInt();
        // Each nullable Long is preceded by a marker byte: 0 means null and nothing follows, while
        // any other value means a long follows.
        if (in.readByte() == 0) {
            deviceAliasId = null;
        } else {
            deviceAliasId = in.readLong();
        }
        if (in.readByte() == 0) {
            parentDeviceId = null;
        } else {
            parentDeviceId = in.readLong();
        }
        if (in.readByte() == 0) {
            parentTempDeviceId = null;
        } else {
            parentTempDeviceId = in.readLong();
        }
        atmModuleTitleId = in.readLong();
        atmModuleTitle = in.readString();
        byte tmpIsMandatory = in.readByte();
        // Three-state decode: 0 gives null, 1 gives true, and any other byte, such as the 2
        // written for false, gives false.
        isMandatory = tmpIsMandatory == 0 ? null : tmpIsMandatory == 1;
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<SummaryAtmModule> CREATOR = new Creator<SummaryAtmModule>() {
        @Override
        public SummaryAtmModule createFromParcel(Parcel in) {
            return new SummaryAtmModule(in);
        }

        @Override
        public SummaryAtmModule[] newArray(int size) {
            return new SummaryAtmModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceAliasName);
        dest.writeString(qcSerial);
        dest.writeInt(status);
        if (deviceAliasId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(deviceAliasId);
        }
        if (parentDeviceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(parentDeviceId);
        }
        if (parentTempDeviceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(parentTempDeviceId);
        }
        dest.writeLong(atmModuleTitleId);
        dest.writeString(atmModuleTitle);
        // Encodes null as 0, true as 1 and false as 2, matching the decode in the constructor.
        dest.writeByte((byte) (isMandatory == null ? 0 : isMandatory ? 1 : 2));
    }
}
