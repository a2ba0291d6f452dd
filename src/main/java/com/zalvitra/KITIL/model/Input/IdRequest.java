/*
 * Wraps a single long id, set by its only constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class IdRequest {
    public long id;
    public IdRequest(long id){
        this.id = id;
    }
}
