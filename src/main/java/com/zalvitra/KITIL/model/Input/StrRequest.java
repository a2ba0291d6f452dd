/*
 * Wraps a single string, stored in strData by the only constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class StrRequest {
    public StrRequest(String strReq){
        this.strData = strReq;
    }
    public String strData;
}
