package com.zalvitra.KITIL.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;

/**
 * Listens to the GPS and network providers for one tracking window (LocationService runs it
 * between the start and stop alarms) and keeps the most accurate fix of that window; stopLocation
 * ends the window and stores that fix through HelperMethods.onNewLocation.
 */
public class LocationHelper {

    /**
     * Static state: one window per process. A second createLocationListener drops the first
     * window's best fix.
     */
    public static LocationManager locationManager;
    private static LocationListener locationListener;
    private static Location bestLocation;
    private static Context appContext;

    /**
     * Starts a new window. The stored provider setting picks the providers: GPS only, network only,
     * or both for any other value.
     */
    public static void createLocationListener(Context context) {
        // The application context, so the static field holds no activity or service.
        appContext = context.getApplicationContext();
        if (locationManager == null) {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationListener != null) {
            // The previous listener is removed; otherwise it would keep feeding bestLocation.
            locationManager.removeUpdates(locationListener);
        }
        bestLocation = null;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // If the best fix has accuracy 20 m, a new fix at 15 m or 20 m replaces it (ties
                // go to the newer), and a fix without accuracy never does. A best fix without
                // accuracy is replaced by any fix.
                if (bestLocation == null || !bestLocation.hasAccuracy()
                        || (location.hasAccuracy() && location.getAccuracy() <= bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        long providerId = OfflineData.getLocationProviderIdSetting(appContext);
        try {
            // A provider that is off now is skipped, and it is not requested if it is turned on
            // during the window.
            if (providerId != AppConstant.LocationProviderEnum.NETWORK.getIntValue()
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero time and distance ask for every fix. The main looper keeps the callbacks
                // and stopLocation on one thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            }
            if (providerId != AppConstant.LocationProviderEnum.GPS.getIntValue()
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // without location permission the window records nothing
        }
    }

    /**
     * Ends the window: removes the listener and stores the best fix it received, if any.
     */
    public static void stopLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // A second stopLocation stores nothing, since bestLocation is cleared below.
        locationListener = null;
        if (bestLocation != null && appContext != null) {
            // The fix's provider name ("gps" or "network") becomes the source and picks its
            // provider id.
            HelperMethods.onNewLocation(appContext, bestLocation, bestLocation.getProvider());
        }
        bestLocation = null;
    }
}
