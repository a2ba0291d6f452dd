/*
 * Pairs a device group id with a name as public fields.
 */
package com.zalvitra.KITIL.model;

public class DeviceGroupModel {
    public long id;
    public String name;
}
