/*
 * Holds one service assignment's branch, contract, people, location and date fields, and lets
 * Android carry it through a Parcel. writeToParcel and the Parcel constructor form one format:
 * each field sits at the same position in both, booleans travel as one byte, and each nullable
 * boxed field (branchCode, lat, lng, childCategoryId) is preceded by a presence byte. Any field
 * that is added, removed or moved must be changed in both methods together, or every later field
 * is read from the wrong bytes.
 */
package com.zalvitra.KITIL.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class PmServiceData implements Parcelable {
    public long organizationId;
    public Long branchCode;
    public String branchTitle;
    public String bankName;
    public String pmServiceName;
    public boolean isOpen;
    public boolean isAtmContract;
    public String branchAddress;
    public String branchPhone;
    public long pmServiceOrganId;
    public String assignerName;
    public String performerName;
    public String finalDate;
    public Double lat;
    public Double lng;
    public long contractId;
    public int parentCategoryId;
    public Integer childCategoryId;
    public String controlCode;
    public String contractName;
    public String assignDate;
    public String persianFinalDate;
    public String persianAssignDate;
    public int lastManualScanCount;
    public boolean isAtm;
    public String startDate;

    protected PmServiceData(Parcel in) {
        organizationId = in.readLong();
        // A presence byte of 0 means the writer stored null and no long follows; otherwise a long
        // comes next.
        if (in.readByte() == 0) {
            branchCode = null;
        } else {
            branchCode = in.readLong();
        }
        branchTitle = in.readString();
        bankName = in.readString();
        pmServiceName = in.readString();
        // Any nonzero byte reads as true, and the writer only ever sends 1 or 0.
        isOpen = in.readByte() != 0;
        isAtmContract = in.readByte() != 0;
        branchAddress = in.readString();
        branchPhone = in.readString();
        pmServiceOrganId = in.readLong();
        assignerName = in.readString();
        performerName = in.readString();
        finalDate = in.readString();
        // lat and lng each carry their own presence byte, so one can be null while the other holds
        // a value; for example, lat 35.7 with lng null is read as byte 1, the double 35.7, then
        // byte 0.
        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            lng = null;
        } else {
            lng = in.readDouble();
        }
        contractId = in.readLong();
        // parentCategoryId is a primitive int with no presence byte, unlike childCategoryId just
        // below.
        parentCategoryId = in.readInt();
        if (in.readByte() == 0) {
            childCategoryId = null;
        } else {
            childCategoryId = in.readInt();
        }
        controlCode = in.readString();
        contractName = in.readString();
        assignDate = in.readString();
        persianFinalDate = in.readString();
        persianAssignDate = in.readString();
        lastManualScanCount = in.readInt();
        isAtm = in.readByte() != 0;
        startDate = in.readString();
    }

    /**
     * Android's Parcelable contract finds this static field to rebuild instances and typed arrays.
     */
    public static final Creator<PmServiceData> CREATOR = new Creator<PmServiceData>() {
        @Override
        public PmServiceData createFromParcel(Parcel in) {
            return new PmServiceData(in);
        }

        @Override
        public PmServiceData[] newArray(int size) {
            return new PmServiceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(organizationId);
        // Writes flag 0 alone for null so the reader skips the value.
        if (branchCode == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(branchCode);
        }
        parcel.writeString(branchTitle);
        parcel.writeString(bankName);
        parcel.writeString(pmServiceName);
        parcel.writeByte((byte) (isOpen ? 1 : 0));
        parcel.writeByte((byte) (isAtmContract ? 1 : 0));
        parcel.writeString(branchAddress);
        parcel.writeString(branchPhone);
        parcel.writeLong(pmServiceOrganId);
        parcel.writeString(assignerName);
        parcel.writeString(performerName);
        parcel.writeString(finalDate);
        // Uses the same presence-byte scheme as branchCode: a null lat writes only byte 0, so the
        // reader must check that byte before it reads a double.
        if (lat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(lat);
        }
        if (lng == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(lng);
        }
        parcel.writeLong(contractId);
        parcel.writeInt(parentCategoryId);
        // childCategoryId is an Integer and may be null, so it gets a presence byte, while
        // parentCategoryId above is written bare.
        if (childCategoryId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(childCategoryId);
        }
        parcel.writeString(controlCode);
        parcel.writeString(contractName);
        parcel.writeString(assignDate);
        parcel.writeString(persianFinalDate);
        parcel.writeString(persianAssignDate);
        parcel.writeInt(lastManualScanCount);
        parcel.writeByte((byte) (isAtm ? 1 : 0));
        // startDate is the last field written, so it must also stay the last field read in the
        // constructor.
        parcel.writeString(startDate);
    }
}
