/*
 * Handles two app broadcasts, matching the action ignoring case: one re-sends the registration id
 * through HelperMethods. The other shows a long toast naming the "ticket" extra and refreshes
 * CategoryActivity's ticket list when that screen is on top.
 */
package com.zalvitra.KITIL.Reciever;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalvitra.KITIL.CategoryActivity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.helper.HelperMethods;

import java.util.List;

public class NotificationBroadcastReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	
    	// Any other action falls through with no effect.
    	if(intent.getAction().equalsIgnoreCase(AppConstant.SEND_REGISTRATION_ID_NOTIFICATION))
    	{
            HelperMethods.updateRegistrationId(context);
    	}
    	else if(intent.getAction().equalsIgnoreCase(AppConstant.PUSH_NOTIFICATION))
    	{
                Toast.makeText(context,"کار جدیدی با شماره " +
                        intent.getStringExtra("ticket")+"به کارتابل شما اضافه شده است."+
                        " لطفا کارتابل خود را بارگزاری نمایید.", Toast.LENGTH_LONG).show();
                checkCategoryActivityIsRunning(context);
    	}
    }

    /**
     * Refreshes CategoryActivity's ticket list only when it is the top activity of the first
     * running task; with no running task nothing is refreshed.
     */
    private void checkCategoryActivityIsRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);

        // topActivity's string form has the shape ComponentInfo{package/class}, so it is compared
        // to CategoryActivity's full component name.
        if(!tasks.isEmpty() && tasks.get(0).topActivity.toString().equalsIgnoreCase("ComponentInfo{com.zalvitra.KITIL/com.zalvitra.KITIL.CategoryActivity}")){
            CategoryActivity.handleTicketTypes(true);
        }

    }

}
