/*
 * Carries a success flag, a message and a result of any type T.
 */
package com.zalvitra.KITIL.model;

public class ServiceResult<T> {
    public boolean IsSuccess;
    public String Message;
    public T Result;
}
