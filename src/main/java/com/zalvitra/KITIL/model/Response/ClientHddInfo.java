/*
 * Describes one disk entry, linked to a client info record by clientInfoId, with its capacity type
 * given as both an id and a name.
 */
package com.zalvitra.KITIL.model.Response;

public class ClientHddInfo {
    /**
     * The no-argument form leaves the numbers at 0 and the name null.
     */
    public ClientHddInfo() {
    }

    public ClientHddInfo(long id, long clientInfoId, String hddCapacityTypeName, int hddCapacityTypeId, int capacitySize) {
        this.id = id;
        this.clientInfoId = clientInfoId;
        this.hddCapacityTypeName = hddCapacityTypeName;
        this.hddCapacityTypeId = hddCapacityTypeId;
        this.capacitySize = capacitySize;
    }

    public long id;
    public long clientInfoId;
    public String hddCapacityTypeName;
    public int hddCapacityTypeId;
    public int capacitySize;
}
