/*
 * A started service that cannot be bound: each start sets AppConstant.SERVICE_IS_RUNNING and asks
 * LocationHelper to create a location listener for this service. Destruction clears
 * LocationHelper's location manager and the flag.
 */
package com.zalvitra.KITIL.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.helper.LocationHelper;

public class LocationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppConstant.SERVICE_IS_RUNNING = true;
        // Runs on every start command, not only the first.
        LocationHelper.createLocationListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LocationHelper.locationManager = null;
        AppConstant.SERVICE_IS_RUNNING = false;
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
