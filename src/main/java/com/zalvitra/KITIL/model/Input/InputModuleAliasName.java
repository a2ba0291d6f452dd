/*
 * Same ids as the alias-name search but without a phrase, plus a boxed pmAtmModuleId. Boxed fields
 * may be null; the empty constructor leaves them null and the long ids zero.
 */
package com.zalvitra.KITIL.model.Input;

public class InputModuleAliasName {

    public InputModuleAliasName(){
    }

    public InputModuleAliasName(long pmServiceOrganizationId, long contractId, Integer parentCategroyId, Integer childCategoryId, Long pmAtmModuleId) {
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.contractId = contractId;
        this.parentCategroyId = parentCategroyId;
        this.childCategoryId = childCategoryId;
        this.pmAtmModuleId = pmAtmModuleId;
    }

    public long pmServiceOrganizationId;
    public long contractId;
    public Integer parentCategroyId;
    public Integer childCategoryId;
    public Long pmAtmModuleId;
}
