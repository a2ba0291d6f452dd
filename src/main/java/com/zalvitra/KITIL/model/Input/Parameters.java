/*
 * Holds one service-organization id in the capitalised field PMServiceOrganizationId.
 */
package com.zalvitra.KITIL.model.Input;

public class Parameters {
    public long PMServiceOrganizationId;
}
