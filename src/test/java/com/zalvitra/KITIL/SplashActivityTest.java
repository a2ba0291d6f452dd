/*
 * Checks where the splash screen sends the user on a fresh install, with a stored login, and when
 * offline, and that it stores the service URLs. Each test launches SplashActivity through the
 * base-class helpers and reads the class name of the activity it started next. State that carries
 * from one launch to the next lives in OfflineData and in the server's store.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvitra.KITIL.Data.OfflineData;

import org.junit.Test;

import java.time.Duration;

import standin.StandInServer;
import standin.Store;

/**
 * Job 1: launch and routing.
 */
public class SplashActivityTest extends AppTestBase {

    /**
     * Each call is a new splash launch, so a test can change stored or server state and then ask
     * for the route again.
     */
    private String routeFromSplash() {
        SplashActivity splash = launch(SplashActivity.class, null);
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void freshInstallStoresTheServiceUrlsAndOpensLogin() {
        // Seeds a tracking URL that no server answers, so the assertion below can only pass if the
        // splash replaced it with the server's own URL.
        OfflineData.setNewTrackingUrl("http://unset.invalid/", app);
        assertEquals(LoginDialogActivity.class.getName(), routeFromSplash());
        assertEquals(server.baseUrl(StandInServer.NEW_URL_TRACKING), OfflineData.getNewTrackingUrl(app));
        assertEquals(server.baseUrl(StandInServer.LISTING_DATA), OfflineData.getListingDataUrl(app));
    }

    @Test
    public void storedLoginAsksForTodayAndRoutesByIt() {
        signIn("tech1", "Tech@123");
        // Routing reads the stored GUID, so the splash is launched only after sign-in has saved
        // one.
        waitFor("sign-in", () -> !OfflineData.getGUID(app).isEmpty());
        assertEquals(StartWorkingDayActivity.class.getName(), routeFromSplash());

        // A working day for tech1 dated today in the server store is what turns the next route
        // from StartWorkingDayActivity into CategoryActivity.
        Store.WorkingDay day = new Store.WorkingDay();
        day.userName = "tech1";
        day.date = server.today().toString();
        server.store().workingDays.add(day);
        assertEquals(CategoryActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void offlineFirstLaunchAsksForLoginOnceThenGoesToTheMenu() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class, null);
        // the window comes into view: the animation plays to its end and routes
        ((LottieAnimationView) splash.findViewById(R.id.lav_thumbUp)).getDrawable().setVisible(true, false);
        // Three seconds of main-looper time let the animation frames run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // the splash thread, four seconds on, routes no second time
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        // No further started activity means the delayed path did not route a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The offline flag saved by that first launch lets the next launch skip login and go
        // straight to the menu.
        assertTrue(OfflineData.getOfflineStatus(app));
        assertEquals(CategoryActivity.class.getName(), routeFromSplash());
    }
}
