/*
 * Contract record with id, name and hasPM flag, all public and at default values until set.
 */
package com.zalvitra.KITIL.model.Input;

public class ContractModel {

    public long id;
    public String name;
    public boolean hasPM;
}
