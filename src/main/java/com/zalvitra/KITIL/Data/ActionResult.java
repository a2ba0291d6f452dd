/*
 * Generic holder pairing a result list with a numeric code and a message.
 */
package com.zalvitra.KITIL.Data;

import java.util.List;

public class ActionResult<T> {
    public List<T> ListResult;
    public int ResultCode;
    public String ResultMessage;
}
