/*
 * Key string paired with a long value; the empty constructor leaves key null and value zero.
 */
package com.zalvitra.KITIL.model.Input;

public class KeyInput {


    public KeyInput(){}

    public KeyInput(String key, long value){
        this.key = key;
        this.value = value;
    }

    public String key;
    public long value;

}
