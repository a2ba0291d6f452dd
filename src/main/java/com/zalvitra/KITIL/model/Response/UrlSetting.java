/*
 * Pairs a name with a URL string, with no validation of either.
 */
package com.zalvitra.KITIL.model.Response;

public class UrlSetting {
    public String name;
   public String url;
}
