/*
 * Device record that Android can pass between components inside a Parcel. The public constructor
 * fills ids, user details, addresses and hardware and OS ids; the Parcel constructor reads fields
 * back in the sequence writeToParcel writes them, and CREATOR is the entry point the platform
 * calls to rebuild objects through that constructor.
 */
package com.zalvitra.KITIL.model.Input;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of the device record. Only the constructor taking a Parcel and writeToParcel
 * must agree on field order and types. id, deviceName and the four name strings are not set by
 * the public constructor.
 */
public class EnDeviceInfo implements  Parcelable{

/**
 * Every parameter except personelCode is a primitive or a String; personelCode is the one boxed
 * number and may be null, which the parcel code handles with a presence marker.
 */
public EnDeviceInfo(long deviceId, String firstName, String lastName, Long personelCode, String officePost, String userName,
                    String computerName, String ipAddress, String laserPrinterIPAddress, int allInOneModelId, int osNameId,
                    int osArchitectureId, String antivirusVersion, long pmServiceOrganizationId, long organizationId, int performationPrinterId) {
    this.deviceId = deviceId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.personelCode = personelCode;
    this.officePost = officePost;
    this.userName = userName;
    this.computerName = computerName;
    this.ipAddress = ipAddress;
    this.laserPrinterIPAddress = laserPrinterIPAddress;
    this.allInOneModelId = allInOneModelId;
    this.osNameId = osNameId;
    this.osArchitectureId = osArchitectureId;
    this.antivirusVersion = antivirusVersion;
    this.pmServiceOrganizationId = pmServiceOrganizationId;
    this.organizationId = organizationId;
    this.performationPrinterId = performationPrinterId;

}
    public long id;
    public String deviceName;
    public long deviceId;
    public String firstName;
    public String lastName;
    /**
     * Boxed so it can be absent; the parcel form stores a marker before it instead of a bare
     * value.
     */
    public Long       personelCode;
    public String officePost;
    public String userName;
    public String computerName;
    public String ipAddress;
    public String laserPrinterIPAddress;
    public String allInOneModelName;
    public int allInOneModelId;
    public int osNameId;
    public int osArchitectureId;
    public String antivirusVersion;
    public String osNameName;
    public String osArchitectureName;
    public long pmServiceOrganizationId;
    public long organizationId;
    public int performationPrinterId;
    public String performationPrinterName;

    /**
     * Each read consumes the next value in the parcel, so adding or moving a field on one side
     * only shifts every later read onto the wrong field.
     */
    protected EnDeviceInfo(Parcel in) {
        id = in.readLong();
        deviceName = in.readString();
        deviceId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        // A zero marker means personelCode was null; any other marker is followed by the long
        // value.
        if (in.readByte() == 0) {
            personelCode = null;
        } else {
            personelCode = in.readLong();
        }
        officePost = in.readString();
        userName = in.readString();
        computerName = in.readString();
        ipAddress = in.readString();
        laserPrinterIPAddress = in.readString();
        allInOneModelName = in.readString();
        allInOneModelId = in.readInt();
        osNameName = in.readString();
        osNameId = in.readInt();
        osArchitectureName = in.readString();
        osArchitectureId = in.readInt();
        antivirusVersion = in.readString();
        pmServiceOrganizationId = in.readLong();
        organizationId = in.readLong();
        performationPrinterId = in.readInt();
        performationPrinterName = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * whose slots start null.
     */
    public static final Creator<EnDeviceInfo> CREATOR = new Creator<EnDeviceInfo>() {
        @Override
        public EnDeviceInfo createFromParcel(Parcel in) {
            return new EnDeviceInfo(in);
        }

        @Override
        public EnDeviceInfo[] newArray(int size) {
            return new EnDeviceInfo[size];
        }
    };
    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * flags is ignored; fields are written one by one, strings with writeString and numbers with
     * writeLong or writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(deviceName);
        dest.writeLong(deviceId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // Writes 0 for a null personelCode, or 1 followed by the value, so the reader can branch
        // on the marker.
        if(personelCode == null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            dest.writeLong(personelCode);
        }
         dest.writeString(officePost);
        dest.writeString(userName);
        dest.writeString(computerName);
        dest.writeString(ipAddress);
        dest.writeString(laserPrinterIPAddress);
        dest.writeString(allInOneModelName);
        dest.writeInt(allInOneModelId);
        dest.writeString(osNameName);
        dest.writeInt(osNameId);
        dest.writeString(osArchitectureName);
        dest.writeInt(osArchitectureId);
        dest.writeString(antivirusVersion);
        dest.writeLong(pmServiceOrganizationId);
        dest.writeLong(organizationId);
        dest.writeInt(performationPrinterId);
        dest.writeString(performationPrinterName);
    }
}
