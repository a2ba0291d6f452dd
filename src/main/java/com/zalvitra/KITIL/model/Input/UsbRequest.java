package com.zalvitra.KITIL.model.Input;

/**
 * The three codes whose hashed value is asked for.
 */
public class UsbRequest {
    public String val1;
    public String val2;
    public String val3;

    /**
     * The arguments fill val1 to val3 in order; all are strings, so a swap goes unnoticed.
     */
    public UsbRequest(String val1, String val2, String val3) {
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
    }
}
