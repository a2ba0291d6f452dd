/*
 * The two HTTP methods that AsynServiceCall reports to its callback proxy.
 */
package com.zalvitra.KITIL.WebServices;

public enum HttpRequestType {
	POST, GET
}
