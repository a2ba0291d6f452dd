package com.zalvitra.KITIL;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.zalvitra.KITIL.Data.OfflineData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test and points the app's URL settings at it, as the
 * start command does. Helpers drive the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so servers never clash; baseUrl reports the
        // port actually used.
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is launched, so every request goes to this test's server.
        OfflineData.setPmServiceUrl(server.baseUrl(StandInServer.PM_SERVICES), app);
        OfflineData.setNewTrackingUrl(server.baseUrl(StandInServer.NEW_URL_TRACKING), app);
        OfflineData.setTrackingServiceUrl(server.baseUrl(StandInServer.TRACKING_SERVICES), app);
        OfflineData.setListingDataUrl(server.baseUrl(StandInServer.LISTING_DATA), app);
        OfflineData.setDownloadFileUrl(server.baseUrl(StandInServer.DOWNLOAD_FILE), app);
        // The background grant makes checkAllowInBackgroundLocation true on Android 10 and up, so
        // foreground service starts are attempted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The snackbar queue is a process-wide singleton: a snackbar left showing by an earlier
        // test would hold back every later one.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        // Clearing the field makes the next getInstance build an empty queue.
        queue.set(null, null);
        // A phone always has one; Robolectric's is unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7c0ffee12345");
    }

    @After
    public void stopServer() {
        // Runs even after a failed test, so each test starts with a server of its own.
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive on it.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Allows 15 seconds in total, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs every task posted to the main looper so far, server callbacks included.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // Gives the server threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Throws AssertionError, so the test fails with the waited-for thing named.
        fail("timed out waiting for " + what);
    }

    /** A map whose renderer (Play services, not here) only records the names of the calls made on it. */
    protected static GoogleMap recordingMap(List<String> calls) {
        // A List add returns true, so methods returning boolean get false and all others null.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> calls.add(m.getName()) && m.getReturnType() == boolean.class ? false : null));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return controller.setup().get();
    }

    /**
     * The next activity that the given one started, waiting for it.
     */
    protected static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity takes the intent off the list, so each call yields the next
        // started activity.
        waitFor("a started activity", () -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /**
     * Signs in through the login screen, as a user would.
     */
    protected LoginDialogActivity signIn(String user, String password) {
        LoginDialogActivity login = launch(LoginDialogActivity.class, null);
        type(login, R.id.username_eidtText_loginactivity, user);
        type(login, R.id.password_editText_loginactivity, password);
        // The server's answer to the login may arrive later; callers wait for it with waitFor.
        click(login, R.id.enter_btn_loginActivity);
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
