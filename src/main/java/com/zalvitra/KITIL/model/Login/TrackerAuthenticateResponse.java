/*
 * Holds a user's id, token, display fields and several boolean permission flags. The photo appears
 * both as raw bytes and as a Base64 string, and each of the two is set on its own.
 */
package com.zalvitra.KITIL.model.Login;

public class TrackerAuthenticateResponse {
    public long userId;
    public String userToken;
    public String userName;
    public boolean allowForceClose;
    public boolean isPasokhUser;
    public boolean isKITSupportUser;
    public byte[] personPhoto;
    public String personPhotoBase64;
    public String oldGuid;
    public boolean isAtmUser;
    public String displayString;
    public String personId;
    public String mobileId;
    public String refreshToken;
    public boolean isGostaranUser;
}
