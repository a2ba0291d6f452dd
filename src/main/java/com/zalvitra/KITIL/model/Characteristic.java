/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.zalvitra.KITIL.model;

public class    Characteristic {

}
