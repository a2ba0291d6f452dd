/*
 * Pairs a refresh token with a client id, both set by the constructor.
 */
package com.zalvitra.KITIL.model.Login;

public class RefreshLoginRequest {
    public String refreshToken;
    public String clientId;

    public RefreshLoginRequest(String refreshToken, String clientId) {
        this.refreshToken = refreshToken;
        this.clientId = clientId;
    }
}
