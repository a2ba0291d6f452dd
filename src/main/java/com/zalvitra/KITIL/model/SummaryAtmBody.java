/*
 * Plain field holder for a device summary, where the boxed deviceId, status and atmModuleCount may
 * be null and the other numeric fields default to zero.
 */
package com.zalvitra.KITIL.model;

public class SummaryAtmBody {

    public Long deviceId;

    public String deviceAliasName;

    public String qcSerial;


    public Integer status;

    public long deviceAliasId;

    public long deviceGroupId;

    public String deviceGroupName;

    public long pmDeviceTempId;

    public Integer atmModuleCount;

    public long moduleMandatoryCount;

}
