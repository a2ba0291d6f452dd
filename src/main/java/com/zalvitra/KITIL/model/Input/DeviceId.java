/*
 * Wraps one device id as a public long set by the constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class DeviceId {
    public long id;
    public DeviceId(long id){
        this.id = id;
    }
}
