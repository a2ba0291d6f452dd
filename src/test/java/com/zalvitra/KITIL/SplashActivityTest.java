package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalvitra.KITIL.Data.OfflineData;

import org.junit.Test;

import standin.StandInServer;
import standin.Store;

/**
 * Job 1: launch and routing.
 */
public class SplashActivityTest extends AppTestBase {

    private String routeFromSplash() {
        SplashActivity splash = launch(SplashActivity.class, null);
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void freshInstallStoresTheServiceUrlsAndOpensLogin() {
        OfflineData.setNewTrackingUrl("http://unset.invalid/", app);
        assertEquals(LoginDialogActivity.class.getName(), routeFromSplash());
        assertEquals(server.baseUrl(StandInServer.NEW_URL_TRACKING), OfflineData.getNewTrackingUrl(app));
        assertEquals(server.baseUrl(StandInServer.LISTING_DATA), OfflineData.getListingDataUrl(app));
    }

    @Test
    public void storedLoginAsksForTodayAndRoutesByIt() {
        signIn("tech1", "Tech@123");
        waitFor("sign-in", () -> !OfflineData.getGUID(app).isEmpty());
        assertEquals(StartWorkingDayActivity.class.getName(), routeFromSplash());

        Store.WorkingDay day = new Store.WorkingDay();
        day.userName = "tech1";
        day.date = server.today().toString();
        server.store().workingDays.add(day);
        assertEquals(CategoryActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void offlineFirstLaunchAsksForLoginThenGoesToTheMenu() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(LoginDialogActivity.class.getName(), routeFromSplash());
        assertTrue(OfflineData.getOfflineStatus(app));
        assertEquals(CategoryActivity.class.getName(), routeFromSplash());
    }
}
