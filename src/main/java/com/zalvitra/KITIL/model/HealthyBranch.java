/*
 * Branch device record that Android components can pass to each other as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR is the entry point the platform calls to rebuild
 * instances from a Parcel. Two public constructors build it directly, and the shorter one leaves
 * the asset serial, address and scanner flag unset.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthyBranch implements Parcelable {
    private String branchCode;
    private String deviceAliasName;
    private String qcSerial;
    private String assetSerial;
    private String branchTitle;

    /**
     * Boxed so it can be null; a parcel round trip turns null into -1.
     */
    private Long aliasId;

    private Boolean readFromBarcodeScanner;
    private int healthyCategory;

    private String address;
    
    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.branchCode);
        dest.writeString(this.deviceAliasName);
        dest.writeString(this.qcSerial);
        dest.writeString(this.assetSerial);
        dest.writeString(this.branchTitle);
        // A Parcel long cannot hold null, so -1 is written in its place.
        if (aliasId == null)
            dest.writeLong(-1);
        else
            dest.writeLong(this.aliasId);
        // The Boolean is sent as an int, 1 for true and 0 for false or null, and read back as any
        // non-zero value meaning true.
        dest.writeInt(Boolean.TRUE.equals(this.readFromBarcodeScanner) ? 1 : 0);
        dest.writeInt(this.healthyCategory);
        dest.writeString(this.address);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; moving one read or write
     * without the other shifts every later field into the wrong member.
     */
    protected HealthyBranch(Parcel in) {
        this.branchCode = in.readString();
        this.deviceAliasName = in.readString();
        this.qcSerial = in.readString();
        this.assetSerial = in.readString();
        this.branchTitle = in.readString();
        // Reads a plain long, so an aliasId written as null comes back as -1, never null.
        this.aliasId = in.readLong();
        this.readFromBarcodeScanner = in.readInt() != 0;
        this.healthyCategory = in.readInt();
        this.address = in.readString();
    }

    /**
     * Static CREATOR field the Parcelable contract requires; it rebuilds instances through the
     * Parcel constructor and sizes arrays for the platform.
     */
    public static final Creator<HealthyBranch> CREATOR = new Creator<HealthyBranch>() {
        @Override
        public HealthyBranch createFromParcel(Parcel source) {
            return new HealthyBranch(source);
        }

        @Override
        public HealthyBranch[] newArray(int size) {
            return new HealthyBranch[size];
        }
    };

    public int getHealthyCategory() {
        return healthyCategory;
    }

    public void setHealthyCategory(int healthyCategory) {
        this.healthyCategory = healthyCategory;
    }

    public HealthyBranch(String branchCode, String deviceAliasName, Long aliasId, String qcSerial, String assetSerial, String branchTitle, Boolean readFromBarcodeScanner, int healthyCategory, String address) {
        this.branchCode = branchCode;
        this.deviceAliasName = deviceAliasName;
        this.aliasId = aliasId;
        this.qcSerial = qcSerial;
        this.assetSerial = assetSerial;
        this.branchTitle = branchTitle;
        this.readFromBarcodeScanner = readFromBarcodeScanner;
        this.healthyCategory = healthyCategory;
        this.address = address;
    }

    /**
     * Leaves assetSerial, address and readFromBarcodeScanner null and healthyCategory 0; after a
     * parcel round trip the null scanner flag reads back as false.
     */
    public HealthyBranch(String branchCode, String deviceAliasName, Long aliasId, String qcSerial,
                         String branchTitle) {
        this.branchCode = branchCode;
        this.deviceAliasName = deviceAliasName;
        this.aliasId = aliasId;
        this.qcSerial = qcSerial;
        this.branchTitle = branchTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReadFromBarcodeScanner(Boolean readFromBarcodeScanner) {
        this.readFromBarcodeScanner = readFromBarcodeScanner;
    }

    public Boolean getReadFromBarcodeScanner() {
        return readFromBarcodeScanner;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public void setAliasId(Long aliasId) {
        this.aliasId = aliasId;
    }

    public void setQcSerial(String qcSerial) {
        this.qcSerial = qcSerial;
    }

    public void setAssetSerial(String assetSerial) {
        this.assetSerial = assetSerial;
    }

    public void setBranchTitle(String branchTitle) {
        this.branchTitle = branchTitle;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public Long getAliasId() {
        return aliasId;
    }

    public String getQcSerial() {
        return qcSerial;
    }

    public String getAssetSerial() {
        return assetSerial;
    }

    public String getBranchTitle() {
        return branchTitle;
    }
}
