package com.zalvitra.KITIL.model.Input;

public class AtmModuleRequest {

    /**
     * The first argument is stored as pmServiceOrganizationId. The two boxed ids may be null,
     * while organizationId and atmAliasId are primitives and cannot be.
     */
    public AtmModuleRequest(long organizationId, Long pmDeviceTempId,Long parentDeviceId, long atmAliasId) {
        this.pmServiceOrganizationId = organizationId;
        this.parentPmDeviceTempId = pmDeviceTempId;
        this.parentDeviceId = parentDeviceId;
        this.atmAliasId = atmAliasId;
    }

    public long pmServiceOrganizationId;
    public Long parentPmDeviceTempId;
    public Long parentDeviceId;
    public long atmAliasId;

}
