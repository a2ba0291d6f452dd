package com.zalvitra.KITIL.model;

/**
 * Generic response wrapper pairing a typed Result with a message string.
 */
public class HttpResponse<T> {
    public T Result;
    public String ResultMessage;
}
