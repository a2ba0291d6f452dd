package com.zalvitra.KITIL.model;

/**
 * Text message carrying integer priority and type codes.
 */
public class Message {
    public String text;
    public int priority;
    public int type;
}
