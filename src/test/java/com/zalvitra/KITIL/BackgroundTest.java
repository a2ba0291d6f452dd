/*
 * Exercises the app's background work under Robolectric. A boot broadcast arms alarms in the
 * shadow AlarmManager, and each test fires one by sending its PendingIntent, then checks what
 * reached the test server, the ormdroid tables or OfflineData. Alarms are told apart only by the
 * "requestCode" extra of their saved intents. Started services are popped from the shadow
 * application's queue and, where their work matters, run with Robolectric.buildService. Every test
 * signs in before booting, since a boot after logout arms nothing.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationResult;
import com.roscopeco.ormdroid.Entity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Reciever.LFPDisplacementBroadcastReceiver;
import com.zalvitra.KITIL.Reciever.NotificationBroadcastReceiver;
import com.zalvitra.KITIL.Service.LocationService;
import com.zalvitra.KITIL.Service.TaskForegroundService;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.OpenedTicketIdModelDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import standin.Store;

/** Job 24: alarms armed through the boot receiver and fired through their PendingIntents, as AlarmManager would. */
public class BackgroundTest extends AppTestBase {

    private void signedIn() {
        nextStarted(signIn("tech1", "Tech@123"));
    }

    /**
     * Waiting for alarm 10 marks the end of arming. The service intent returned here is popped
     * from the queue, so later nextService calls see only services started by fired alarms.
     */
    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the alarms", () -> alarm(10) != null);
        return nextService();
    }

    /**
     * Scans the scheduled alarms afresh on each call, so a rearmed alarm is found under its code
     * again. An intent without the extra reads as -1 and matches no code, and null means nothing
     * with that code is armed.
     */
    private ScheduledAlarm alarm(int code) {
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", -1) == code)
                return a;
        return null;
    }

    /**
     * Sends the operation as AlarmManager would at trigger time; an unarmed code makes alarm
     * return null, so this throws NullPointerException. The wait's condition is already true, so
     * later assertions check the results.
     */
    private void fire(int code) throws Exception {
        alarm(code).operation.send();
        waitFor("alarm " + code, () -> true);
    }

    /**
     * A one-element array holds the result because the lambda cannot assign a local.
     * getNextStartedService removes the intent it returns, so each call consumes one started
     * service.
     */
    private Intent nextService() {
        Intent[] found = new Intent[1];
        waitFor("a started service", () -> (found[0] = shadowOf(app).getNextStartedService()) != null);
        return found[0];
    }

    /**
     * Accuracy is a radius in meters, so a smaller value is a better fix.
     */
    private static Location fix(String provider, double lat, double lng, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** What Play services' fused location provider broadcasts. */
    private Intent displacement(Location l) {
        // The LocationResult holding the single fix goes under the extra key Play services uses
        // for location results, with the action the receiver handles.
        return new Intent(app, LFPDisplacementBroadcastReceiver.class).setAction(LFPDisplacementBroadcastReceiver.ACTION_PROCESS_UPDATES)
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(l)));
    }

    private List<Store.TicketLocation> posted(int count) {
        waitFor(count + " posted locations", () -> { synchronized (server) { return server.store().ticketLocations.size() == count; } });
        return server.store().ticketLocations;
    }

    private static List<OpenedTicketIdModelDB> opened() {
        return Entity.query(OpenedTicketIdModelDB.class).executeMulti();
    }

    private static int stored() {
        return Entity.query(CurrentTemporaryModelDB.class).executeMulti().size();
    }

    @Test
    public void bootRestoresAlarmsAndServiceForASignedInUser() {
        signedIn();
        HelperMethods.logoutUser(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("boot", () -> true);
        assertNull(alarm(10));
        assertNull(shadowOf(app).getNextStartedService());

        signedIn();
        // Taken before the boot so the settings alarm's trigger can be compared with it: it must
        // be less than a minute away.
        long now = System.currentTimeMillis();
        Intent service = boot();
        for (int code : new int[]{1, 5, 6, 7, 8, 9, 10})
            assertNotNull("alarm " + code, alarm(code));
        assertTrue("settings are fetched at once", alarm(5).triggerAtTime < now + 60000);
        assertEquals(TaskForegroundService.class.getName(), service.getComponent().getClassName());
        // The boot also starts TaskForegroundService with the start action; firing alarm 9 later
        // leads to the stop action, LFPStopUpdateLoc.
        assertEquals("LFPStartUpdateLoc", service.getAction());
    }

    @Test
    public void aLocationWindowKeepsTheBestFixAndPostsIt() throws Exception {
        signedIn();
        boot();
        fire(1);
        // Alarm 1 starts LocationService, but the shadow only records the intent, so the service
        // is created and started here with that same intent.
        Intent start = nextService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Two GPS fixes of 30 m and then 8 m are reported; the assertions below expect the 8 m fix
        // to be the one posted.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 35.70, 51.40, 30));
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 35.7219, 51.4095, 8));
        // Read before firing, because alarm 2 ends the window; after it, alarm 1 must be rearmed
        // for a time later than this.
        long stop = alarm(2).triggerAtTime;
        fire(2);

        Store.TicketLocation t = posted(1).get(0);
        assertEquals(35.7219, t.lat, 1e-9);
        assertEquals(51.4095, t.lng, 1e-9);
        assertEquals(8.0, t.accuracy, 1e-9);
        assertEquals(2, (int) t.locationProviderId);
        assertEquals(0L, (long) t.startOperationId);
        waitFor("the local copy deleted", () -> stored() == 0);
        assertTrue(alarm(1).triggerAtTime > stop);
    }

    @Test
    public void fixesCarryOpenedTicketsUntilClosed() throws Exception {
        signedIn();
        boot();
        // Alarm 10 loads the opened tickets; the server has one, with id 7001, which the stored
        // fix below must carry.
        fire(10);
        waitFor("the opened tickets", () -> opened().size() == 1);
        assertEquals(7001, opened().get(0).startOperationId);

        // the foreground service registers the displacement PendingIntent; Play services would fill in the fix
        fire(8);
        Intent start = nextService();
        Robolectric.buildService(TaskForegroundService.class, start).create().startCommand(0, 1);
        // FLAG_NO_CREATE returns only a PendingIntent the service already registered with request
        // code 0 and this component and action, else null. FLAG_MUTABLE lets send merge the
        // fill-in intent's extras.
        PendingIntent updates = PendingIntent.getBroadcast(app, 0, new Intent(app, LFPDisplacementBroadcastReceiver.class)
                .setAction(LFPDisplacementBroadcastReceiver.ACTION_PROCESS_UPDATES), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        updates.send(app, 0, displacement(fix("fused", 35.7575, 51.41, 12)));
        waitFor("the stored fix", () -> stored() == 1);
        assertEquals(7001, Entity.query(CurrentTemporaryModelDB.class).executeMulti().get(0).StartOperationId);

        synchronized (server) { server.store().ticketOperations.removeIf(o -> o.id == 7001); }
        // Alarm 6 posts the stored fix, which still carries 7001 and the fused provider id; after
        // that, the local list of opened tickets empties.
        fire(6);
        Store.TicketLocation t = posted(1).get(0);
        assertEquals(7001L, (long) t.startOperationId);
        assertEquals(AppConstant.LocationProviderEnum.Fused.getIntValue(), (int) t.locationProviderId);
        waitFor("the closed ticket forgotten", () -> opened().isEmpty());

        fire(9);
        assertEquals("LFPStopUpdateLoc", nextService().getAction());
    }

    @Test
    public void storedFixesSurviveFailureAndGoInBatchesOf15() throws Exception {
        signedIn();
        boot();
        // Twenty fixes, each 0.001 degrees further north, are broadcast straight to the receiver
        // rather than through a PendingIntent.
        for (int i = 0; i < 20; i++)
            app.sendBroadcast(displacement(fix("fused", 35.70 + i / 1000.0, 51.40, 10)));
        waitFor("20 stored fixes", () -> stored() == 20);

        // The address is kept so it can be restored later. Port 1 on the loopback address gives a
        // post that cannot connect, so all 20 fixes must stay stored.
        String url = OfflineData.getNewTrackingUrl(app);
        OfflineData.setNewTrackingUrl("http://127.0.0.1:1/api/Tracking/", app);
        fire(6);
        waitFor("the failed post", () -> !AppConstant.LOCK_SENDING_POST_CURRENT_DATA);
        assertEquals(20, stored());

        OfflineData.setNewTrackingUrl(url, app);
        fire(6);
        // With the address restored, the 20 fixes arrive in two requests, the first carrying 15
        // and the second 5.
        List<Store.TicketLocation> all = posted(20);
        assertEquals(15, all.stream().filter(t -> t.request == 1).count());
        assertEquals(5, all.stream().filter(t -> t.request == 2).count());
        waitFor("the local copies deleted", () -> stored() == 0);
        assertFalse("the answer releases the wake lock", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void settingsAndScheduleAlarmsStoreAndRearm() throws Exception {
        signedIn();
        boot();
        synchronized (server) {
            Store.Setting s = server.store().setting;
            s.gPSInterval = 45;
            s.intervalPostCurrentFlag = false;
            s.timeIntervalPostCurrent = 120;
            server.store().schedules.get(0).from = "09:15";
            server.store().schedules.get(0).to = "17:45";
        }
        long now = System.currentTimeMillis();
        fire(5);
        waitFor("the settings", () -> OfflineData.getGPSIntervalSetting(app) == 45);
        assertFalse(OfflineData.getIntervalPostCurrentFlag(app));
        assertEquals(120, OfflineData.getTimeIntervalPostCurrent(app));
        // The settings alarm is rearmed about 5400000 ms (90 minutes) after now, give or take a
        // minute.
        assertEquals(now + 5400000, alarm(5).triggerAtTime, 60000);

        fire(7);
        // From "09:15" and "17:45" the app keeps hour 9 of the start and minute 45 of the end; the
        // schedule alarm then rearms about 7200000 ms (two hours) ahead.
        waitFor("the schedule", () -> OfflineData.getHourFromTimeMonitoringSchedule(app) == 9);
        assertEquals(45, OfflineData.getMinuteToTimeMonitoringSchedule(app));
        assertEquals(now + 7200000, alarm(7).triggerAtTime, 60000);

        // with interval posting off the post alarm ends its chain
        fire(6);
        assertNull(alarm(6));

        OfflineData.setNewTrackingUrl("http://127.0.0.1:1/api/Tracking/", app);
        fire(7);
        waitFor("the failure toast", () -> app.getString(R.string.failed_tryAgain).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a failed schedule request releases the wake lock", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void notificationsSendRegistrationIdAndReloadMenu() {
        signedIn();
        // The flag is set to true here and must read false after the broadcast, once the server
        // holds the token for tech1.
        OfflineData.setRegistrationIdNotification("fcm-token-1", app);
        OfflineData.setStatusSentRegistrationIdNotification(true, app);
        app.sendBroadcast(new Intent(AppConstant.SEND_REGISTRATION_ID_NOTIFICATION).setClass(app, NotificationBroadcastReceiver.class));
        waitFor("the registration id", () -> { synchronized (server) { return "fcm-token-1".equals(server.store().registrationIds.get("tech1")); } });
        waitFor("the sent flag cleared", () -> !OfflineData.getStatusSentRegistrationIdNotification(app));

        launch(CategoryActivity.class, null);
        // Makes the ActivityManager report CategoryActivity as the top task, so the push is
        // handled with the menu in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, CategoryActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Dialog before = ShadowDialog.getLatestDialog();
        app.sendBroadcast(new Intent(AppConstant.PUSH_NOTIFICATION).setClass(app, NotificationBroadcastReceiver.class)
                .putExtra("ticket", "INC-1404-0777"));
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("INC-1404-0777"));
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
