/*
 * Generic response wrapper holding a success flag, total count, messages, a code and a T payload.
 */
package com.zalvitra.KITIL.model;

import java.util.List;

public class Result<T> {
    public boolean success;
    public int totalCount;
    public List<Message> messages;
    public int code;
    public T data;
}
