/*
 * Carries an old and a new password string exactly as given to the only constructor; neither is
 * checked here.
 */
package com.zalvitra.KITIL.model.Input;

public class ChangePassword {
    public String OldPassword;
    public String NewPassword;

    public ChangePassword(String OldPassword, String NewPassword){
        this.OldPassword = OldPassword;
        this.NewPassword = NewPassword;
    }
}
