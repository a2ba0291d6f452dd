/*
 * Parcelable pair of a service-organization id and a group id. writeToParcel writes the two longs,
 * the Parcel constructor reads them back in the same order, and CREATOR calls that constructor to
 * rebuild instances.
 */
package com.zalvitra.KITIL.model.Input;

import android.os.Parcel;
import android.os.Parcelable;

public class InputRemainingDevices implements Parcelable {
    public InputRemainingDevices(long pmServiceOrganizationId, long groupId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.groupId = groupId;
    }

    /**
     * Order matters: swapping these two reads would exchange the ids, since both are plain longs
     * with no tags.
     */
    protected InputRemainingDevices(Parcel in) {
        pmServiceOrganizationId = in.readLong();
        groupId = in.readLong();
    }

    public static final Creator<InputRemainingDevices> CREATOR = new Creator<InputRemainingDevices>() {
        @Override
        public InputRemainingDevices createFromParcel(Parcel in) {
            return new InputRemainingDevices(in);
        }

        @Override
        public InputRemainingDevices[] newArray(int size) {
            return new InputRemainingDevices[size];
        }
    };

    public long pmServiceOrganizationId;
    public long groupId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; both values are written as longs with no marker because neither can be
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pmServiceOrganizationId);
        dest.writeLong(groupId);
    }
}
