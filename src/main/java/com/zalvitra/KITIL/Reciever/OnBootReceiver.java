/*
 * After boot, unless the user has logged out, clears the running flag, re-creates the alarms and
 * starts the FLP service, since alarms do not survive a reboot.
 */
package com.zalvitra.KITIL.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.KITILTasksListActivity;
import com.zalvitra.KITIL.helper.HelperMethods;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if(!OfflineData.getLogoutFlag(context)) {
            // Cleared so the next start alarm launches LocationService.
            AppConstant.SERVICE_IS_RUNNING=false;

            KITILTasksListActivity.initializeAlarams(context);

            HelperMethods.startFLPForgroundService(context);
        }

    }   

}
