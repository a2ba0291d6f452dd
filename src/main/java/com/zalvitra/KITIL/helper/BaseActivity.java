/*
 * Both checks are static, so they work with any context, not only an activity, and each returns
 * false instead of throwing when its system service is unavailable.
 */
package com.zalvitra.KITIL.helper;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens, with the connectivity and GPS checks they share.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean networkIsConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, such as in airplane mode, there is no active network info, and
        // that counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here; network-based location being switched on still gives
        // false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
