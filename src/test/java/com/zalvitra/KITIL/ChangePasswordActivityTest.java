/*
 * Checks the change password screen against the test server. A correct old password replaces the
 * server's stored one, and the screen closes after its dialog. Blank fields, a mismatched
 * confirmation and a wrong old password are each refused and leave the stored password unchanged.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: change password.
 */
public class ChangePasswordActivityTest extends AppTestBase {

    private ChangePasswordActivity signInAndOpen() {
        nextStarted(signIn("tech1", "Tech@123"));
        return launch(ChangePasswordActivity.class, null);
    }

    /**
     * Types the new password into both the new and confirm fields, so this helper never trips the
     * mismatch check. It then returns the message of the dialog the submit brings up.
     */
    private static String submit(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        type(activity, R.id.oldPasswordEdiText_changePasswordActivity, oldPassword);
        type(activity, R.id.newPasswordEdiText_changePasswordActivity, newPassword);
        type(activity, R.id.confirmNewPasswordEdiText_changePasswordActivity, newPassword);
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.submitBtn_changePasswordActivity);
        // Comparing with the earlier dialog keeps a dialog left from a previous submit from being
        // read as this one's answer.
        waitFor("the result", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_txtMessage) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_txtMessage)).getText().toString();
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        ChangePasswordActivity activity = signInAndOpen();
        submit(activity, "Tech@123", "New@4567");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        assertTrue(activity.isFinishing());
        synchronized (server) {
            assertEquals("New@4567", server.store().user("tech1").password);
        }
    }

    @Test
    public void wrongOldPasswordAndEmptyFieldsAreRefused() {
        ChangePasswordActivity activity = signInAndOpen();
        // A space-only old password, with the other fields empty, is refused with the valueIsNull
        // toast.
        type(activity, R.id.oldPasswordEdiText_changePasswordActivity, " ");
        click(activity, R.id.submitBtn_changePasswordActivity);
        assertEquals(app.getString(R.string.valueIsNull), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.oldPasswordEdiText_changePasswordActivity, "Tech@123");
        type(activity, R.id.newPasswordEdiText_changePasswordActivity, "Nova#2026");
        // The confirmation differs from the new password by two swapped digits.
        type(activity, R.id.confirmNewPasswordEdiText_changePasswordActivity, "Nova#2062");
        click(activity, R.id.submitBtn_changePasswordActivity);
        assertEquals(app.getString(R.string.passwordsDiffer), ShadowToast.getTextOfLatestToast());

        // This time the request reaches the server, whose refusal text is shown in the dialog; the
        // screen stays open.
        String message = submit(activity, "not-it", "New@4567");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        assertEquals("رمز عبور فعلی اشتباه است.", message);
        assertTrue(!activity.isFinishing());
        synchronized (server) {
            assertEquals("Tech@123", server.store().user("tech1").password);
        }
    }
}
