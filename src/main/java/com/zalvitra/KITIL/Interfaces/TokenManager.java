/*
 * Contract for getting, refreshing, checking and clearing a single string token.
 */
package com.zalvitra.KITIL.Interfaces;

public interface TokenManager {

    String getToken();
    String refreshToken();
    boolean hasToken();
    void clearToken();
}
