/*
 * Describes a device by id, name, serial, group id, branch code and whether it was read with a
 * barcode scanner. There is no empty constructor. The two constructors fill different subsets: one
 * sets the group id, and the other sets the branch code and the scanner flag. Each leaves the
 * fields it skips at their defaults until the setters run.
 */
package com.zalvitra.KITIL.model;

public class Device {
    private long DeviceId;
    private String DeviceName;
    private String DeviceSerial;
    private long DeviceGroupId;
    private String BranchCode;
    private boolean ReadFromBarcodeScanner;

    public boolean isReadFromBarcodeScanner() {
        return ReadFromBarcodeScanner;
    }

    public void setReadFromBarcodeScanner(boolean readFromBarcodeScanner) {
        ReadFromBarcodeScanner = readFromBarcodeScanner;
    }

    /**
     * BranchCode stays null and ReadFromBarcodeScanner stays false when this constructor is used.
     */
    public Device(long deviceId, String deviceName, String deviceSerial,long deviceGroupId) {
        DeviceId = deviceId;
        DeviceName = deviceName;
        DeviceSerial = deviceSerial;
        DeviceGroupId = deviceGroupId;
    }
    /**
     * DeviceGroupId stays 0 with this constructor, so getDeviceGroupId returns 0 until
     * setDeviceGroupId is called.
     */
    public Device(long deviceId, String deviceName, String deviceSerial,String branchCode,boolean readFromBarcodeScanner) {
        DeviceId = deviceId;
        DeviceName = deviceName;
        DeviceSerial = deviceSerial;
        BranchCode=branchCode;
        ReadFromBarcodeScanner = readFromBarcodeScanner;
    }

    public long getDeviceGroupId() {
        return DeviceGroupId;
    }

    public void setDeviceGroupId(long deviceGroupId) {
        DeviceGroupId = deviceGroupId;
    }

    public long getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceSerial() {
        return DeviceSerial;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setDeviceId(long deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceSerial(String deviceSerial) {
        DeviceSerial = deviceSerial;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }
}
