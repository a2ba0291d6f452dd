/*
 * Carries a primitive organization id and a nullable category id, both set through the only
 * constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class SummaryDeviceRequest {

    public SummaryDeviceRequest(long pmServiceOrganizationId, Long parentCategoryId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.parentCategoryId = parentCategoryId;
    }

    public long pmServiceOrganizationId;
    public Long parentCategoryId;
}
