/*
 * Describes a branch by code, name, id, coordinates and address, and can travel between Android
 * components as a Parcelable. writeToParcel writes id, code, name, address, latitude and longitude
 * in that order, and the Parcel constructor reads them back in the same order. Changing one order
 * without the other would put values into the wrong fields.
 */
package com.zalvitra.KITIL.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Branch implements Parcelable {

    private String BranchCode;
    private String BranchName;
    private long Id;
    private Double Lat;
    private Double Lng;
    private String Address;

    public Branch(String branchCode, String branchName, long id, Double lat, Double lng, String address) {

        BranchCode = branchCode;
        BranchName = branchName;
        Id = id;
        Lat = lat;
        Lng = lng;
        Address = address;
    }

    public Branch(){

    }

    public Branch(Parcel in) {
        Id = in.readLong();
        BranchCode = in.readString();
        BranchName = in.readString();
        Address = in.readString();
        // Coordinates are always read as primitive doubles, so Lat and Lng are never null after
        // unparceling; a null written on the sending side arrives here as -1.0.
        Lat = in.readDouble();
        Lng = in.readDouble();
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double lat) {
        Lat = lat;
    }

    public Double getLng() {
        return Lng;
    }

    public void setLng(Double lng) {
        Lng = lng;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(Id);
        dest.writeString(BranchCode);
        dest.writeString(BranchName);
        dest.writeString(Address);
        // writeDouble takes a primitive, so unboxing a null latitude would throw; -1 is written in
        // its place, and the same rule applies to Lng below.
        if(Lat == null)
            dest.writeDouble(-1);
        else
            dest.writeDouble(Lat);

        if(Lng == null)
            dest.writeDouble(-1);
        else
            dest.writeDouble(Lng);

    }

    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }


}
