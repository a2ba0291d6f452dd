/*
 * Holds a success flag, a message and two token strings.
 */
package com.zalvitra.KITIL.model.Login;

public class LoginResult {
    public boolean status;
    public String message;
    public String jwtToken;
    public String refreshToken;
}
