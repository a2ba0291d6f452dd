/*
 * Holds one module title, a mandatory flag and a serial string.
 */
package com.zalvitra.KITIL.model.Response;

public class AtmModuleCheckList {
    public String atmModuleTitle;
    public boolean isMandatory;
    public String qcSerial;
}
