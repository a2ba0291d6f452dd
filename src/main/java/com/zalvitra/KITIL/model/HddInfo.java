/*
 * Describes a disk by capacity, size, a status flag and a byte capacity type, with getters,
 * setters and a constructor that sets all four fields. Capacity can be set from either an int or a
 * float.
 */
package com.zalvitra.KITIL.model;

public class HddInfo {

    private float capacity;
    private boolean status;
    private float size;
    private byte  capacityType;

    public float getCapacity() {
        return capacity;
    }

    public boolean isStatus() {
        return status;
    }

    public float getSize() {
        return size;
    }

    /**
     * Widens the int to float. Above 2^24 a float cannot hold every int exactly: for example,
     * 16777217 is stored as 16777216.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public byte getCapacityType() {
        return capacityType;
    }

    public void setCapacityType(byte capacityType) {
        this.capacityType = capacityType;
    }

    public void setCapacity(float capacity) {
        this.capacity = capacity;
    }

    public HddInfo() {
    }
    public HddInfo(float capacity, boolean status, float size, byte capacityType) {
        this.capacity = capacity;
        this.status = status;
        this.size = size;
        this.capacityType = capacityType;
    }
}
