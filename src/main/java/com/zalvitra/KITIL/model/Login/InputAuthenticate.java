/*
 * Carries six string fields for a login, user and password among them. All six are set by the one
 * constructor, whose parameters are all strings, so callers must pass them in exactly this order.
 */
package com.zalvitra.KITIL.model.Login;

public class InputAuthenticate {

    public InputAuthenticate(String user, String password, String imei, String osId, String mobileName, String appVersion) {
        this.user = user;
        this.password = password;
        this.imei = imei;
        this.osId = osId;
        this.mobileName = mobileName;
        this.appVersion = appVersion;
    }

    public String user;
    public String password;
    public String imei;
    public String osId;
    public String mobileName;
    public String appVersion;
}
