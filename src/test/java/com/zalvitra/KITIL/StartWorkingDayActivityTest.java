/*
 * Tests the start-working-day screen against the server. It covers recording the day and moving to
 * the menu, the location checks applied to a special person (distance to a base point, mock fixes,
 * no base points), and what happens to a fix that arrives after a plain user has started. Fixes
 * are fed through the shadow LocationManager. Whether a day was recorded is read from the server
 * store through today().
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.CircularDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Job 3: start working day.
 */
public class StartWorkingDayActivityTest extends AppTestBase {

    /**
     * Returns null while no day is recorded for that user today. The read holds the same server
     * lock the tests take when they change the store.
     */
    private Store.WorkingDay today(String user) {
        synchronized (server) {
            return server.store().workingDay(user, server.today().toString());
        }
    }

    /**
     * The screen is launched with the intent the login started, so it gets the same extras it
     * would get in the app.
     */
    private StartWorkingDayActivity signInAndOpen(String user, String password) {
        LoginDialogActivity login = signIn(user, password);
        return launch(StartWorkingDayActivity.class, nextStarted(login));
    }

    @Test
    public void startingTheDayRecordsItAndOpensTheMenu() {
        StartWorkingDayActivity activity = signInAndOpen("tech1", "Tech@123");
        click(activity, R.id.startWorkingDayBtn);
        waitFor("the day to be recorded", () -> today("tech1") != null);
        waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_txtMessage) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void specialPersonNeedsARealFixNearABasePoint() {
        StartWorkingDayActivity activity = signInAndOpen("special1", "Spec@123");
        // The location checks depend on the app knowing the user is special, so the test waits
        // until that flag is stored.
        waitFor("the special person's base points", () -> OfflineData.getIsSpecialPerson(app));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the screen's request goes to the provider that simulateLocation feeds.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Location far = fix(35.80, 51.50);
        click(activity, R.id.startWorkingDayBtn);
        shadowOf(manager).simulateLocation(far);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix away from every base point is refused with the not-in-radius toast.
        assertEquals(app.getString(R.string.IsNotInTheRediousOfBaseLocation), ShadowToast.getTextOfLatestToast());

        Location mock = fix(35.7575, 51.4100);
        // A fix flagged as mock is refused with its own message. After both refusals, no day has
        // been recorded.
        mock.setMock(true);
        click(activity, R.id.startWorkingDayBtn);
        shadowOf(manager).simulateLocation(mock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.TurnOffMockLocation), ShadowToast.getTextOfLatestToast());
        assertNull(today("special1"));

        click(activity, R.id.startWorkingDayBtn);
        shadowOf(manager).simulateLocation(fix(35.6999, 51.3381));
        waitFor("the day to be recorded", () -> today("special1") != null);
        // The recorded latitude equals the accepted fix exactly, within 1e-9.
        assertEquals(35.6999, today("special1").lat, 1e-9);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFixAfterTheStartSendsNothingMore() {
        StartWorkingDayActivity activity = signInAndOpen("tech1", "Tech@123");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(activity, R.id.startWorkingDayBtn);
        // tech1 is not a special person, so this fix arrives after the start has already been
        // sent.
        shadowOf(manager).simulateLocation(fix(35.7219, 51.4095));
        shadowOf(Looper.getMainLooper()).idle();
        // each submission shows its own checking dialog
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CircularDialog).count());
        waitFor("the day to be recorded", () -> today("tech1") != null);
        // Latitude 0 shows the day was recorded without the late fix's position.
        assertEquals(0, today("tech1").lat, 1e-9);
    }

    @Test
    public void specialPersonPressingTwiceListensOnceAndWithoutBasePointsIsRefused() {
        // The base points are cleared under the server lock, so special1 has none to be near.
        synchronized (server) {
            server.store().user("special1").baseLocations.clear();
        }
        StartWorkingDayActivity activity = signInAndOpen("special1", "Spec@123");
        waitFor("the special person", () -> OfflineData.getIsSpecialPerson(app));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(activity, R.id.startWorkingDayBtn);
        click(activity, R.id.startWorkingDayBtn);
        // Two presses leave only one GPS request registered.
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        shadowOf(manager).simulateLocation(fix(35.6999, 51.3381));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.IsNotInTheRediousOfBaseLocation), ShadowToast.getTextOfLatestToast());
        // After the refusal no request is left, so further fixes reach nothing, and no day is
        // recorded.
        assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertNull(today("special1"));
    }

    /**
     * Builds a GPS-provider fix with 5 m accuracy, stamped with the current time. It is not a mock
     * fix unless the caller marks it as one.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
