/*
 * Plain data holder for one hard disk entry: ids for frame size, capacity type, technology and
 * speed, each paired with a display name, plus a capacity and the id of the owning server.
 */
package com.zalvitra.KITIL.model;

public class HddInfoModel {
    public int hddFrameSizeId;
    public int hddCapacityTypeId;
    public int hddTechnologyId;
    public int hddSpeedId;
    public int hddCapacity;
    public long serverInfoId;
    public long id;
    public String hddFrameSizeName;
    public String hddCapacityTypeName;
    public String hddTechnologyName;
    public String hddSpeedName;
    public String serverInfoName;

    /**
     * Capacity type name comes before frame size name here, unlike the field order, so callers
     * must follow this signature; the int server id and id widen to long, and serverInfoName stays
     * null.
     */
    public HddInfoModel(int hddFrameSizeId, int hddCapacityTypeId, int hddTechnologyId, int hddSpeedId, int hddCapacity, int serverInfoId, String hddCapacityTypeName, String hddFrameSizeName, String hddTechnologyName, String hddSpeedName, int id) {
        this.hddFrameSizeId = hddFrameSizeId;
        this.hddCapacityTypeId = hddCapacityTypeId;
        this.hddTechnologyId = hddTechnologyId;
        this.hddSpeedId = hddSpeedId;
        this.hddCapacity = hddCapacity;
        this.serverInfoId = serverInfoId;
        this.hddCapacityTypeName = hddCapacityTypeName;
        this.hddFrameSizeName = hddFrameSizeName;
        this.hddTechnologyName = hddTechnologyName;
        this.hddSpeedName = hddSpeedName;
        this.id = id;
    }
}
