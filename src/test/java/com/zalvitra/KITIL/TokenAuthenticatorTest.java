/*
 * Checks how the tracking service's requests react to expired access tokens: in one test the call
 * is retried after a token refresh, and in the other a refused refresh logs the user out. Each
 * test signs in and waits for the sign-in's own requests to settle. It then has the test server
 * expire access tokens, and in the second test also revoke refresh tokens. Finally it calls the
 * today-status endpoint directly through Retrofit.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.OnlineTodayStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

/**
 * Job 5: token refresh on HTTP 401.
 */
public class TokenAuthenticatorTest extends AppTestBase {

    /**
     * execute() runs the call synchronously, so the returned code is the final answer the caller
     * gets after any refresh and retry.
     */
    private Response<OnlineTodayStatus> checkToday() throws Exception {
        return RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).CheckOnlineToday().execute();
    }

    /** The sign-in's own requests (serial range, schedule) are answered before the tokens go, so none refreshes or toasts. */
    private void signInAndSettle() {
        nextStarted(signIn("tech1", "Tech@123"));
        // Both conditions must hold before the tokens are expired; otherwise a late sign-in
        // request could meet the expired tokens and refresh or toast by itself, spoiling the token
        // and toast assertions.
        waitFor("the sign-in's requests", () -> OfflineData.getFromQcSerialInvalid(app) == 1400000000L
                && !OfflineData.getDateToTimeMonitoringSchedule(app).equals("2020-10-02T19:00:00"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        signInAndSettle();
        // Kept so the final assertion can show that the refresh stored a different token.
        String oldToken = OfflineData.getGUID(app);
        server.expireAccessTokens();
        Response<OnlineTodayStatus> answer = checkToday();
        assertEquals(200, answer.code());
        assertNotEquals(oldToken, OfflineData.getGUID(app));
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        signInAndSettle();
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        // Even with the refresh refused, the call itself ends with 401. The logout happens
        // asynchronously, so the test waits for the next started activity before checking the
        // cleared token and the invalid-token toast.
        assertEquals(401, checkToday().code());
        waitFor("the logout", () -> shadowOf(app).getNextStartedActivity() != null);
        assertEquals("", OfflineData.getGUID(app));
        assertEquals(app.getString(R.string.invalidToken), ShadowToast.getTextOfLatestToast());
    }
}
