/*
 * Pairs a boxed, nullable device id with a primitive alias-name id that always holds a value.
 */
package com.zalvitra.KITIL.model.Input;

public class MandatoryAtmBodyInput {

    public MandatoryAtmBodyInput(Long deviceId, long deviceAliasNameId) {
        this.deviceId = deviceId;
        this.deviceAliasNameId = deviceAliasNameId;
    }

    public Long deviceId;
    public long deviceAliasNameId;
}
