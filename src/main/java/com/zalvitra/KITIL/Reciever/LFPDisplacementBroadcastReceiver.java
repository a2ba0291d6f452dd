/*
 * Receives batched fused-location results sent with ACTION_PROCESS_UPDATES and passes the newest
 * fix to HelperMethods.onNewLocation, tagged as an FLP location. When interval posting is off, it
 * posts the current position at once.
 */
package com.zalvitra.KITIL.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.helper.GetSchedulingDataHelper;
import com.zalvitra.KITIL.helper.HelperMethods;

import java.util.List;

public class LFPDisplacementBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "LUBroadcastReceiver";
    public static final String ACTION_PROCESS_UPDATES = "com.google.android.gms.location.sample.TestTracking.action.PROCESS_UPDATES_DISPLACEMENT";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // extractResult returns null when the intent holds no location result, so such
                // broadcasts are ignored.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();
                    // LocationResult lists locations oldest to newest, so the last index is the
                    // most recent fix.
                    if (locations.size() > 0) {
                        HelperMethods.onNewLocation(context.getApplicationContext(), locations.get(locations.size() - 1),AppConstant.KEY_OF_GET_LOCATION_WITH_FLP);

                        // With interval posting on, the post-current alarm does the sending
                        // instead.
                        if(!OfflineData.getIntervalPostCurrentFlag(context)) {
                            GetSchedulingDataHelper.sendPostCurrent();
                        }
                    }
                }
            }
        }
    }

}
