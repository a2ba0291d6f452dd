package com.zalvitra.KITIL.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.roscopeco.ormdroid.Entity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.LoginDialogActivity;
import com.zalvitra.KITIL.Reciever.AlarmManagerBroadcastReciever;
import com.zalvitra.KITIL.Service.TaskForegroundService;
import com.zalvitra.KITIL.Utils.HelperUtility;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.Input.StrRequest;
import com.zalvitra.KITIL.model.OpenedTicketIdModelDB;
import com.zalvitra.KITIL.model.Result;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Static helpers shared by the screens, receivers and services.
 */
public class HelperMethods {

    /**
     * The PendingIntent ids that AlarmManagerBroadcastReciever's setters use.
     */
    private static final int[] ALARM_IDS = {AppConstant.UniqueIdStartLocService, AppConstant.UniqueIdStopLocService,
            AppConstant.UniqueIdCallingSchedule, AppConstant.UniqueIdSendPostCurrent, AppConstant.UniqueIdOpenedTicketService,
            AppConstant.UniqueIdMonitoringSchedule, AppConstant.UniqueIdStartFLPSerivce, AppConstant.UniqueIdStopFLPService};

    public static SimpleProgressBarDialog createSimpleProgressBar(Context context) {
        SimpleProgressBarDialog dialog = new SimpleProgressBarDialog(context);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Below Android 10 the fine location permission covers the background too.
     */
    public static boolean checkAllowInBackgroundLocation(Context context) {
        // Q is Android 10, where background location became a permission of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string rather than null, so callers can use the id in text and requests without
        // a check.
        return id == null ? "" : id;
    }

    public static boolean checkIsMockLocation(Location location) {
        // isMock exists from Android 12 (S); older systems have only isFromMockProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return location.isMock();
        return location.isFromMockProvider();
    }

    /**
     * Distance in metres from the fix to the given point.
     */
    public static double distanceRadius(Location location, Context context, double lat, double lng) {
        float[] results = new float[1];
        // With a one-element array, distanceBetween writes only the distance and no bearings.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng, results);
        return results[0];
    }

    /**
     * The photo that login saved as Person.png, or null when there is none.
     */
    public static Bitmap getProfilePicture(Context context) {
        File file = new File(context.getFilesDir(), "Person.png");
        if (!file.exists())
            return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * True when the serial may be used: it is not a number inside the stored invalid range.
     */
    public static boolean checkQcSerialIsInvalid(String qcSerial, Context context) {
        long serial;
        try {
            // Text that is not a whole number, letters included, is never inside the range, so it
            // is accepted; surrounding spaces are allowed.
            serial = Long.parseLong(qcSerial.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        // Both bounds count as invalid. With a range of 100 to 200, both 100 and 200 are refused,
        // while 99 and 201 are accepted.
        return serial < OfflineData.getFromQcSerialInvalid(context) || serial > OfflineData.getToQcSerialInvalid(context);
    }

    /**
     * Forgets the signed-in user: tokens, names and the saved photo.
     */
    public static void removeAllData(Context context) {
        OfflineData.setGUID("", context);
        OfflineData.setOldGUID("", context);
        OfflineData.setRefreshToken("", context);
        OfflineData.setUserTitle("", context);
        OfflineData.setUserId(0, context);
        OfflineData.setPersonId("", context);
        OfflineData.setMobileId("", context);
        OfflineData.setIsSpecialPerson(false, context);
        OfflineData.setShowCreateTicket(false, context);
        // When there is no photo, delete returns false; the result is ignored.
        new File(context.getFilesDir(), "Person.png").delete();
    }

    /**
     * Forgets the user and stops the tracking alarms and the foreground service.
     */
    public static void removeDataAndAlarm() {
        Context context = KITILApplication.getappContext();
        removeAllData(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id : ALARM_IDS) {
            // PendingIntent matching ignores extras, so this bare intent matches alarms set with
            // any requestCode extra. If none exists, one is created here and cancelled straight
            // away.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                    new Intent(context, AlarmManagerBroadcastReciever.class), PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
            // a PendingIntent left alive would come back, without its requestCode extra, when
            // the alarm is armed again
            pendingIntent.cancel();
        }
        // Stopping a service that is not running does nothing.
        context.stopService(new Intent(context, TaskForegroundService.class));
    }

    public static void logoutUser(Context context) {
        // The logout flag is not among the values removeAllData clears, so it stays set
        // afterwards.
        OfflineData.setLogoutFlag(true, context);
        removeDataAndAlarm();
    }

    public static void logoutAndOpenLogin(Context context) {
        // This only opens the login screen; no stored data is cleared here.
        Intent intent = new Intent(context, LoginDialogActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK removes every screen behind
        // the login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * When the next tracking alarm should fire: intervalSeconds from now, kept inside the daily
     * monitoring window (the stored from/to hour and minute). A time before the window becomes
     * that day's window start, a time at or after its end the next day's start.
     */
    public static Date checkTrackingUser(int intervalSeconds) {
        Calendar next = Calendar.getInstance();
        // An interval of 0 or less gives now or a past time before the window is applied.
        next.add(Calendar.SECOND, intervalSeconds);
        return keepInMonitoringWindow(next);
    }

    /**
     * When the foreground location service should start, seen from date: date itself inside the
     * monitoring window, else the next window start (that day's or the next day's).
     */
    public static Date startFLPForgroundServiceDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return keepInMonitoringWindow(calendar);
    }

    private static Date keepInMonitoringWindow(Calendar time) {
        Context context = KITILApplication.getappContext();
        // Clones, so the caller's Calendar keeps its time; start and end fall on the same day as
        // time.
        Calendar start = (Calendar) time.clone();
        start.set(Calendar.HOUR_OF_DAY, OfflineData.getHourFromTimeMonitoringSchedule(context));
        start.set(Calendar.MINUTE, OfflineData.getMinuteFromTimeMonitoringSchedule(context));
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // An overnight window such as 22:00 to 06:00 has its end before its start, so it counts as
        // empty and puts no limit on the time.
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, OfflineData.getHourToTimeMonitoringSchedule(context));
        end.set(Calendar.MINUTE, OfflineData.getMinuteToTimeMonitoringSchedule(context));
        // an empty window (end not after start) puts no limit on the time
        if (!start.before(end) || (!time.before(start) && time.before(end)))
            return time.getTime();
        // With a window of 08:00 to 17:00: 07:30 becomes 08:00 that day, 17:00 or 20:00 becomes
        // 08:00 the next day, and 12:00 stays as it is.
        if (!time.before(end))
            start.add(Calendar.DAY_OF_MONTH, 1);
        return start.getTime();
    }

    /**
     * Exact wake-up alarm; where exact alarms are not allowed (Android 12 and up without the
     * permission) the system may deliver it a little later.
     */
    public static void scheduleExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        // S is Android 12. Without the exact-alarm permission, an inexact alarm that still fires
        // in Doze is booked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // M (Android 6) brought Doze; AllowWhileIdle lets the alarm fire through it.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Starts TaskForegroundService (if needed) and makes it request displacement updates.
     */
    public static void startFLPForgroundService(Context context) {
        sendToFLPForgroundService(context, "LFPStartUpdateLoc");
    }

    /**
     * Makes TaskForegroundService remove its displacement updates; the service itself keeps
     * running until logout stops it.
     */
    public static void stopFLPForgroundService(Context context) {
        sendToFLPForgroundService(context, "LFPStopUpdateLoc");
    }

    /**
     * The service is a location foreground service started from alarms and boot, so it needs the
     * background location permission; without it nothing is sent.
     */
    private static void sendToFLPForgroundService(Context context, String action) {
        if (!checkAllowInBackgroundLocation(context))
            return;
        Intent intent = new Intent(context, TaskForegroundService.class);
        intent.setAction(action);
        try {
            // O is Android 8. A service started with startForegroundService must call
            // startForeground within a few seconds, or the system stops the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        } catch (IllegalStateException e) {
            // Android 12 and up refuse a foreground service start from the background unless an
            // exact alarm or boot woke the app; the next start alarm tries again.
        }
    }

    /**
     * Cancels the send-post-current alarm (code 6) and its PendingIntent, so
     * KITILTasksListActivity.checkSendPostCurrentAlaramIsWorking sees it as not armed.
     */
    public static void deletePostCurrentAlarm() {
        Context context = KITILApplication.getappContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        // Extras play no part in matching a PendingIntent; the request code and the receiver class
        // find the alarm.
        intent.putExtra("requestCode", AppConstant.REPEATE_SEND_POST_CURRENT_SERVICE);
        PendingIntent pendingIntent;
        // Android 12 and up require a mutability flag. Either way an existing matching
        // PendingIntent is returned, or a new one is made and then cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, AppConstant.UniqueIdSendPostCurrent, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, AppConstant.UniqueIdSendPostCurrent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Stores a fix for GetSchedulingDataHelper.sendPostCurrent: one CurrentTemporaryModelDB row per
     * locally stored opened ticket, carrying its start operation id, or one row with id 0 when no
     * ticket is open. source is the provider name ("gps", "network") or
     * AppConstant.KEY_OF_GET_LOCATION_WITH_FLP for fused updates; it is kept as the status
     * message. The fix also becomes the stored last location.
     */
    public static void onNewLocation(Context context, Location location, String source) {
        // plain digits whatever the device language is
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // The fix time (location.getTime) and the storing time (last argument) differ when a fix
        // is stored later, as LocationHelper does with its best fix.
        CurrentTemporaryModelDB current = new CurrentTemporaryModelDB(
                OfflineData.getPersonId(context),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getSpeed()),
                // the row holds a real fix
                "true",
                String.valueOf(location.getAltitude()),
                source,
                format.format(new Date(location.getTime())),
                getDeviceId(context),
                String.valueOf(getNetworkOperatorId(context)),
                String.valueOf(HelperUtility.getBatteryPercentage(context)),
                String.valueOf(getLocationProviderId(source)),
                format.format(new Date()));
        current.IsMockLocation = String.valueOf(checkIsMockLocation(location));
        current.Accuracy = String.valueOf(location.getAccuracy());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS and network status are read when the row is stored, not when the fix was taken.
        current.GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        current.NetworkStatus = networkInfo != null && networkInfo.isConnected();

        List<OpenedTicketIdModelDB> openedTickets = Entity.query(OpenedTicketIdModelDB.class).executeMulti();
        if (openedTickets.isEmpty()) {
            current.save();
        } else {
            for (OpenedTicketIdModelDB openedTicket : openedTickets) {
                // Each row gets the person of current and its own ticket's StartOperationId; no
                // row with id 0 is written in this case.
                CurrentTemporaryModelDB ticketRow = new CurrentTemporaryModelDB(current);
                ticketRow.PersonId = current.PersonId;
                ticketRow.StartOperationId = openedTicket.startOperationId;
                ticketRow.save();
            }
        }
        // The stored last location is updated after the rows, whatever the number of tickets.
        OfflineData.setLastLatLocation(location.getLatitude(), context);
        OfflineData.setLastLongLocation(location.getLongitude(), context);
        OfflineData.setLastTimeLocation(location.getTime(), context);
    }

    private static int getLocationProviderId(String source) {
        // Equality is called on the constants, so a null source gives NotDetect instead of
        // throwing.
        if (AppConstant.KEY_OF_GET_LOCATION_WITH_FLP.equals(source))
            return AppConstant.LocationProviderEnum.Fused.getIntValue();
        if (LocationManager.GPS_PROVIDER.equals(source))
            return AppConstant.LocationProviderEnum.GPS.getIntValue();
        if (LocationManager.NETWORK_PROVIDER.equals(source))
            return AppConstant.LocationProviderEnum.NETWORK.getIntValue();
        if (LocationManager.PASSIVE_PROVIDER.equals(source))
            return AppConstant.LocationProviderEnum.PASSIVE.getIntValue();
        return AppConstant.LocationProviderEnum.NotDetect.getIntValue();
    }

    /**
     * The operator from the network name, e.g. "MTN Irancell" or "IR-MCI".
     */
    private static int getNetworkOperatorId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephonyManager == null || telephonyManager.getNetworkOperatorName() == null
                ? "" : telephonyManager.getNetworkOperatorName().toLowerCase(Locale.ENGLISH);
        if (name.contains("irancell"))
            return AppConstant.NetworkOpEnum.Irancell.getIntValue();
        if (name.contains("rightel"))
            return AppConstant.NetworkOpEnum.Rightel.getIntValue();
        if (name.contains("mci"))
            return AppConstant.NetworkOpEnum.IRMCI.getIntValue();
        // No telephony service or no operator name gives NotFound.
        return AppConstant.NetworkOpEnum.NotFound.getIntValue();
    }

    /**
     * Sends the stored notification registration id to the tracking service. The "StatusSent"
     * flag, which KITILTasksListActivity reads as "still to be sent", is cleared only when the
     * server accepts the id.
     */
    public static void updateRegistrationId(Context context) {
        // The application context, so the pending callback does not hold an activity.
        final Context appContext = context.getApplicationContext();
        String registrationId = OfflineData.getRegistrationIdNotification(appContext);
        // No stored id means no request, and the flag is left as it was.
        if (registrationId.isEmpty())
            return;
        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING)
                .AddOrUpdateRegistrationId(new StrRequest(registrationId))
                .enqueue(new RetrofitCallback<Result>() {
                    @Override
                    public void onMyResponse(Call<Result> call, Response<Result> response) {
                        // Only a body with success true clears the flag; an HTTP 200 with success
                        // false keeps it as still to be sent.
                        OfflineData.setStatusSentRegistrationIdNotification(
                                !(response.isSuccessful() && response.body() != null && response.body().success), appContext);
                    }

                    @Override
                    public void onMyFailure(Call<Result> call, Throwable t) {
                        // A network failure keeps the id waiting to be sent.
                        OfflineData.setStatusSentRegistrationIdNotification(true, appContext);
                    }
                });
    }
}
