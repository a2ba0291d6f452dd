/*
 * Checks the login screen's outcomes: the screen that follows a good login and the values
 * OfflineData keeps from the server's answer. It also checks the server's failure message, the
 * local refusal of empty fields, and an offline path that compares with credentials held in string
 * resources.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalvitra.KITIL.Data.OfflineData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: login.
 */
public class LoginDialogActivityTest extends AppTestBase {

    @Test
    public void goodLoginStoresTheTokensAndGoesOnToTheDayCheck() {
        LoginDialogActivity login = signIn("tech1", "Tech@123");
        // A successful login routes to StartWorkingDayActivity before anything else.
        assertEquals(StartWorkingDayActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertFalse(OfflineData.getGUID(app).isEmpty());
        assertFalse(OfflineData.getRefreshToken(app).isEmpty());
        assertEquals("علی رضایی", OfflineData.getUserTitle(app));
        assertEquals(11, OfflineData.getUserId(app));
        assertTrue(OfflineData.getIsKITUser(app));
        // The invalid serial range start is stored after the screen has moved on, so it is polled
        // rather than read at once.
        waitFor("the invalid serial range", () -> OfflineData.getFromQcSerialInvalid(app) == 1400000000L);
    }

    @Test
    public void theAllowedFlagFollowsTheUserWhoSignsIn() {
        nextStarted(signIn("tech1", "Tech@123"));
        assertTrue(OfflineData.getAllowedUser(app));
        // The store is locked while it is changed, because the server answers requests on another
        // thread.
        synchronized (server) {
            // Clearing this user's flag on the server makes the second login store false where the
            // first stored true.
            server.store().user("gostaran1").isGostaranUser = false;
        }
        // A second login in the same run overwrites the allowed flag left by the first.
        nextStarted(signIn("gostaran1", "Gost@123"));
        assertFalse(OfflineData.getAllowedUser(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signIn("tech1", "wrong");
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
        // A failed login stores no session: the GUID stays empty.
        assertEquals("", OfflineData.getGUID(app));
    }

    @Test
    public void emptyFieldsAreRefused() {
        signIn("", "");
        // Empty fields are refused locally, so the toast is already there and needs no wait.
        assertEquals(app.getString(R.string.noPasswordOrUsername), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLoginComparesWithTheOfflineCredentials() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline and uses its offline check.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginDialogActivity login = signIn(app.getString(R.string.offlineUsername), "wrong");
        assertEquals("نام کاربری یا کلمه عبور اشتباه می باشد.", ShadowToast.getTextOfLatestToast());
        login = signIn(app.getString(R.string.offlineUsername), app.getString(R.string.offlinePassword));
        // The right offline credentials lead to CategoryActivity rather than the day check.
        assertEquals(CategoryActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
