package com.zalvitra.KITIL.model.Input;

public class AtmModuleRequest {

    /**
     * The two boxed ids may be null, while pmServiceOrganizationId and atmAliasId are primitives
     * and cannot be.
     */
    public AtmModuleRequest(long pmServiceOrganizationId, Long pmDeviceTempId,Long parentDeviceId, long atmAliasId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.parentPmDeviceTempId = pmDeviceTempId;
        this.parentDeviceId = parentDeviceId;
        this.atmAliasId = atmAliasId;
    }

    public long pmServiceOrganizationId;
    public Long parentPmDeviceTempId;
    public Long parentDeviceId;
    public long atmAliasId;

}
