/*
 * Runs as a foreground service with an ongoing notification and, on command, registers or removes
 * displacement-based location updates from the fused location provider. These updates arrive as
 * broadcasts to LFPDisplacementBroadcastReceiver. onCreate stores the service in a static context,
 * creates a notification channel, goes foreground, builds both fused clients, requests the last
 * known location and builds the static request. onStartCommand then handles the
 * "LFPStartUpdateLoc" and "LFPStopUpdateLoc" actions. requestLocationUpdate and
 * removeLocatinUpdate are static but read fields set in onCreate, so they work only after the
 * service has been created.
 */
package com.zalvitra.KITIL.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvitra.KITIL.CategoryActivity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Reciever.LFPDisplacementBroadcastReceiver;

public class TaskForegroundService extends Service {
    private static final String TAG = TaskForegroundService.class.getSimpleName();
    /**
     * 1000 * 60 * 15 = 900,000 ms, i.e. 15 minutes.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 15;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 15;
    private static final String CHANNEL_ID = "channelLocation_01";
    private static final int NOTIFICATION_ID = 123456789;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Static so the static request method can reach it; createLocationRequest replaces it on each
     * onCreate.
     */
    private static LocationRequest mLocationRequestDistanceInterval;
    private FusedLocationProviderClient mFLPClientTimeInterval;
    /**
     * Shared with the static request and remove methods; reassigned on each onCreate.
     */
    private static FusedLocationProviderClient mFLPClientDistanceInterval;
    private Handler mServiceHandler;
    private NotificationManager mNotificaionManager;
    private LocationCallback mLocationCallback;
    /**
     * Holds the running service; createLocationRequest and getDisplacementPendingIntent read it.
     */
    private static Context context;
    private Location mLocation;
    /**
     * Set to false when getLastLocation hits a SecurityException, and back to true when either
     * last-location task completes.
     */
    private boolean permissionStatus = true;
    /**
     * Computed once, when the class is initialised, from the application context, so later changes
     * to the setting are not seen; a stored 30 becomes 30,000.
     */
    private static final long MAX_WAITE_TIME = OfflineData.getTimeIntervalSetting(KITILApplication.getappContext()) * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before createLocationRequest, which reads the distance setting through
        // it.
        context = this;
        mNotificaionManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // NotificationChannel exists only on Android O and later, so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificaionManager.createNotificationChannel(mChannel);
        }

        // Must follow channel creation, because on Android O and later the notification needs an
        // existing channel. SERVICE_NOTIFICATION_ID is not this class's NOTIFICATION_ID.
        startForeground(AppConstant.SERVICE_NOTIFICATION_ID, getMyActivityNotification(this));

        mFLPClientTimeInterval = LocationServices.getFusedLocationProviderClient(this);
        mFLPClientDistanceInterval = LocationServices.getFusedLocationProviderClient(this);
        // Asynchronous: mLocation is filled later, when the tasks complete.
        getLastLocation();

        // Runs in onCreate, which precedes onStartCommand, so the request exists before any
        // "LFPStartUpdateLoc" command uses it.
        createLocationRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a null or unknown action matches neither branch and changes nothing.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("LFPStartUpdateLoc")) {
            requestLocationUpdate();
        } else if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("LFPStopUpdateLoc")) {
            removeLocatinUpdate();
        }

// Asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the displacement updates so broadcasts do not continue after the service is gone.
        removeLocatinUpdate();
        super.onDestroy();
    }


    /**
     * Gives a bound caller the enclosing service instance.
     */
    public class LocalBinder extends Binder {
        public TaskForegroundService getService() {
            return TaskForegroundService.this;
        }
    }


    private void createLocationRequest() {
        // Interval and fastest interval of 0 leave time unconstrained, so delivery is governed by
        // the smallest displacement in meters; a setting of 50 means updates only after moving
        // about 50 m.
        mLocationRequestDistanceInterval = new LocationRequest();
        mLocationRequestDistanceInterval.setInterval(0);
        mLocationRequestDistanceInterval.setFastestInterval(0);
        mLocationRequestDistanceInterval.setSmallestDisplacement(OfflineData.getDistanceSetting(context));
        mLocationRequestDistanceInterval.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The system matches PendingIntents by target, action and request code (0 here), so the one
     * built for removal equals the one registered.
     */
    private static PendingIntent getDisplacementPendingIntent() {

        Intent intent = new Intent(context, LFPDisplacementBroadcastReceiver.class);
        intent.setAction(LFPDisplacementBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // Android S and later require a mutability flag: mutable, because the fused location
        // provider fills the location result into the intent; the older branch uses
        // FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }

    /**
     * If location permission is missing, the SecurityException is caught and no updates are
     * registered.
     */
    public static void requestLocationUpdate() {
        try {
            mFLPClientDistanceInterval.requestLocationUpdates(mLocationRequestDistanceInterval, getDisplacementPendingIntent());
        } catch (SecurityException ex) {

        }
    }

    public static void removeLocatinUpdate() {
        // Works only because getDisplacementPendingIntent rebuilds a PendingIntent equal to the
        // registered one.
        mFLPClientDistanceInterval.removeLocationUpdates(getDisplacementPendingIntent());
    }

    /**
     * Both clients are asked for the last location; whichever completes later sets mLocation, and
     * a null result (no known fix) leaves it unchanged.
     */
    private void getLastLocation() {
        try {
            mFLPClientTimeInterval.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    permissionStatus = true;
                    if (task.isSuccessful() && task.getResult() != null) {
                        mLocation = task.getResult();

                    }
                }
            });

            mFLPClientDistanceInterval.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    permissionStatus = true;
                    if (task.isSuccessful() && task.getResult() != null) {
                        mLocation = task.getResult();
                    }
                }
            });
        } catch (SecurityException ex) {
            // Thrown synchronously when location permission has not been granted.
            permissionStatus = false;
        }
    }

    /**
     * Public and static, so other code can rebuild the same notification from any context.
     */
    public static Notification getMyActivityNotification(Context context) {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(context, CategoryActivity.class);
        // NEW_TASK allows launching from a non-activity context; CLEAR_TASK replaces the existing
        // task with CategoryActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Lets CategoryActivity tell a launch from this notification apart from other launches.
        intent.putExtra("Call_From_Notification_Click", 1);
        PendingIntent contentIntent;
        // Android S and later require a mutability flag; immutable here, since nothing fills in
        // this intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }

        NotificationCompat.Builder mynotification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

        // Creating a channel whose id already exists does not add a duplicate, so rebuilding the
        // notification on each call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "KITIL_LFPService_id";
            String channelName = "KITIL_LFPService";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);
            mynotification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            // The logo is decoded on each call and scaled to 128 x 128 without filtering for the
            // large icon.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
            mynotification.setContentTitle("نرم افزار کارتابل موبایل").
                    setTicker("نرم افزار کارتابل موبایل").
                    setContentText("تعداد شناسه های تخصیص داده شده به شما " + OfflineData.getCartableCount(context) + "عدد است.").
                    setSmallIcon(R.drawable.samll_notification).
                    setLargeIcon(Bitmap.createScaledBitmap(logo, 128, 128, false)).
                    setDefaults(Notification.DEFAULT_ALL).
                    setContentIntent(contentIntent).
                    setOngoing(true).
                    build();
        } else {
            // Before Android O the builder takes no channel id.
            mynotification = new NotificationCompat.Builder(context);
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
            mynotification.setContentTitle("نرم افزار کارتابل موبایل").
                    setTicker("نرم افزار کارتابل موبایل").
                    setContentText("تعداد حجم کارتابل " + OfflineData.getCartableCount(context) + "است.").
                    setSmallIcon(R.drawable.samll_notification).
                    setLargeIcon(Bitmap.createScaledBitmap(logo, 128, 128, false)).
                    setDefaults(Notification.DEFAULT_ALL).
                    setContentIntent(contentIntent).
                    setOngoing(true).
                    build();
        }

        // Builds a new Notification from the builder configured above.
        return mynotification.build();
    }
}
