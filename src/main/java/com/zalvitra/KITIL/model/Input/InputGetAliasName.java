/*
 * Search input for alias names: a phrase, service-organization and contract ids, and two category
 * ids. The category ids are boxed Integers and may be null, while the two long ids cannot be.
 */
package com.zalvitra.KITIL.model.Input;

public class InputGetAliasName {

    public InputGetAliasName(String phrase, long pmServiceOrganizationId, long contractId, Integer parentCategroyId, Integer childCategoryId) {
        this.phrase = phrase;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.contractId = contractId;
        this.parentCategroyId = parentCategroyId;
        this.childCategoryId = childCategoryId;
    }

    public InputGetAliasName(){

    }

    public String phrase;
    public long pmServiceOrganizationId;
    public long contractId;
    public Integer parentCategroyId;
    public Integer childCategoryId;
}
