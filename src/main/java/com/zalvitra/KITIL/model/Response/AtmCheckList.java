/*
 * Describes one parent device, with an int status and a list of AtmModuleCheckList entries for its
 * modules.
 */
package com.zalvitra.KITIL.model.Response;

import java.util.List;

public class AtmCheckList {
    public Long parentPmDeviceId;
    public Long parentDeviceId;
    public String qcSerial;
    public String deviceAliasName;
    public int status;
    public List<AtmModuleCheckList> atmModuleTitle;
}
