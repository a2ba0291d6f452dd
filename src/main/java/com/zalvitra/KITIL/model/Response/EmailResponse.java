/*
 * Holds a boolean data flag, an int status and a message.
 */
package com.zalvitra.KITIL.model.Response;

public class EmailResponse {
    public boolean data;
    public int status;
    public String message;
}
