/*
 * Runs the app's self-rescheduling background work: each alarm set here fires a broadcast back
 * into this receiver with a "requestCode" extra, and onReceive picks a branch on that code, does
 * the work and arms the next alarm, so each cycle lasts only while it keeps re-arming itself.
 * Location tracking alternates between a start alarm, which launches LocationService and arms a
 * stop one minute later, and a stop alarm, which ends tracking and arms the next start. Settings,
 * monitoring-schedule, post-current and opened-ticket fetches repeat on their own intervals, and
 * the FLP service toggles between start and stop alarms. The static AppConstant.SERVICE_IS_RUNNING
 * flag decides whether the service is started or stopped.
 */
package com.zalvitra.KITIL.Reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.Service.LocationService;
import com.zalvitra.KITIL.helper.GetSchedulingDataHelper;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.helper.LocationHelper;

import java.util.Date;

public class AlarmManagerBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // the "requestCode" extra tells which scheduled alarm fired
        Bundle b = intent.getExtras();
        // getInt returns 0 for a missing "requestCode", and an intent without extras skips every
        // branch; codes that match no branch do nothing.
        if (b!=null && b.getInt("requestCode")==AppConstant.STOP_SERVICE_REQUEST_CODE) {
            // The next start is armed from the stored GPS interval before tracking is torn down,
            // so the cycle continues even if a later step throws.
            Date nextAlarmDate = HelperMethods.checkTrackingUser(OfflineData.getGPSIntervalSetting(context));
            setSingleExactStartService(nextAlarmDate);
            LocationHelper.stopLocation();
            // The service is stopped only when the shared flag records that it was started.
            if (AppConstant.SERVICE_IS_RUNNING) {
                Intent i = new Intent(context, LocationService.class);
                context.stopService(i);
            }

            GetSchedulingDataHelper.sendPostCurrent();
            // Clearing the flag lets the next start alarm launch the service again.
            AppConstant.SERVICE_IS_RUNNING=false;
            AppConstant.releaseWakeLock();
        } else if (b!=null && b.getInt("requestCode")==AppConstant.START_SERVICE_REQUEST_CODE) {

            // The wake lock is held only while the stop alarm is armed and the service is started,
            // then released.
            AppConstant.acquirWakeLock();
            // Each tracking run lasts 60*1000 = 60,000 ms; a start firing at 10:00:00 arms its
            // stop for 10:01:00.
            Date stopDate = new Date(new Date().getTime() + 60*1000);
            setSingleExactStopService(stopDate);
            // Skips the start when the flag says the service is already running.
            if (!AppConstant.SERVICE_IS_RUNNING) {
            context.startService(new Intent(context, LocationService.class));
            }
            AppConstant.releaseWakeLock();
        }
        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEATE_CALL_SERVICE) {
            // Re-armed before the fetch, so settings are requested again 90 minutes later however
            // this fetch ends.
            setSingleExactSchedulingAlarm();

            AppConstant.acquirWakeLock();
            GetSchedulingDataHelper.getPublicSettings(OfflineData.getContext());
        }
        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEATE_SEND_POST_CURRENT_SERVICE) {
            // With interval posting off, the pending post alarm is deleted instead of re-armed,
            // which ends this cycle; the FLP receiver then posts on each fix.
            if(OfflineData.getIntervalPostCurrentFlag(context)) {
                AppConstant.acquirWakeLock();
                Date nextAlarmDate = HelperMethods.checkTrackingUser(OfflineData.getTimeIntervalPostCurrent(context));
                setSingleExactSendPostCurrentService(nextAlarmDate);
                GetSchedulingDataHelper.sendPostCurrent();
                AppConstant.acquirWakeLock();
            }else {
                HelperMethods.deletePostCurrentAlarm();
            }
            }
        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEATE_OPENED_TICKETS_SERVICE) {

            AppConstant.acquirWakeLock();
            // The next ticket fetch is timed from the stored opened-ticket interval and armed
            // before fetching.
            Date nextAlarmDate = HelperMethods.checkTrackingUser(OfflineData.getIntervalOpenedTicket(context));
            setSingleExactOpenedTicketService(nextAlarmDate);
            GetSchedulingDataHelper.getOpenedTickets(context);
            AppConstant.acquirWakeLock();
        }

        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEAT_GET_MONITORING_SCHEDULE) {
            // Re-armed first, two hours ahead, then the monitoring schedule is fetched.
            setSingleExactMonitoringSchedule();
            AppConstant.acquirWakeLock();
            GetSchedulingDataHelper.getMonitoringSchedule();
        }
        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEAT_GET_START_FLP_SCHEDULE) {
            AppConstant.acquirWakeLock();
            HelperMethods.startFLPForgroundService(context);
            // Starting and stopping FLP chain each other: a start arms the stop, and the stop
            // branch below arms the next start.
            setSingleExactStopFLPService(context);
            AppConstant.releaseWakeLock();
        }
        else if (b!=null && b.getInt("requestCode")==AppConstant.REPEAT_GET_STOP_FLP_SCHEDULE) {
            AppConstant.acquirWakeLock();
            HelperMethods.stopFLPForgroundService(context);
            setSingleExactStartFLPService(context);
            AppConstant.releaseWakeLock();
        }
    }

    /**
     * Arms the tracking-start alarm. Every alarm here targets this same receiver and differs only
     * by extras, which PendingIntent matching ignores, so each kind needs its own request code or
     * one alarm would replace another.
     */
    public static void setSingleExactStartService(Date dateToAlarm){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.START_SERVICE_REQUEST_CODE);
        PendingIntent pint;
        // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is used there; older
        // versions use FLAG_UPDATE_CURRENT, which replaces the extras of a matching PendingIntent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStartLocService , cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStartLocService , cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        HelperMethods.scheduleExactAlarm(alm, dateToAlarm.getTime(),pint);;
    }

    /**
     * Arms the tracking-stop alarm under its own request code, with the same version-dependent
     * flags.
     */
    public static void setSingleExactStopService(Date dateToAlarm){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.STOP_SERVICE_REQUEST_CODE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStopLocService , cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStopLocService , cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        HelperMethods.scheduleExactAlarm(alm,dateToAlarm.getTime(),pint);
    }

    /**
     * Arms the settings fetch 5,400,000 ms ahead, which is 90 minutes; the L suffix keeps the
     * constant a long.
     */
    public static void setSingleExactSchedulingAlarm(){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Date dateToAlarm = new Date();
        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEATE_CALL_SERVICE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdCallingSchedule , cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdCallingSchedule , cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        HelperMethods.scheduleExactAlarm(alm,dateToAlarm.getTime() + 5400000L,pint);
    }

    /**
     * Arms the next post-current send at the given time.
     */
    public static void setSingleExactSendPostCurrentService(Date dateToAlarm){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEATE_SEND_POST_CURRENT_SERVICE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdSendPostCurrent , cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdSendPostCurrent , cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        HelperMethods.scheduleExactAlarm(alm,dateToAlarm.getTime(),pint);
    }

    /**
     * Arms the next opened-ticket fetch at the given time.
     */
    public static void setSingleExactOpenedTicketService(Date dateToAlarm){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEATE_OPENED_TICKETS_SERVICE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdOpenedTicketService , cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdOpenedTicketService , cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        HelperMethods.scheduleExactAlarm(alm, dateToAlarm.getTime(),pint);
    }

    public static void setSingleExactMonitoringSchedule(){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);
        Date dateToAlarm = new Date();

        Intent cint = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEAT_GET_MONITORING_SCHEDULE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdMonitoringSchedule, cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdMonitoringSchedule, cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 3600000*2 = 7,200,000 ms, two hours; the int product fits within int range before it is
        // widened to long.
        HelperMethods.scheduleExactAlarm(alm,dateToAlarm.getTime() + 3600000*2,pint);
    }

    /**
     * Arms the FLP start at the time HelperMethods.startFLPForgroundServiceDate derives from now;
     * the caller's context, not the application context, builds the PendingIntent.
     */
    public static void setSingleExactStartFLPService(Context context){
        AlarmManager alm =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long time = HelperMethods.startFLPForgroundServiceDate(new Date()).getTime();

        Intent cint = new Intent(context, AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEAT_GET_START_FLP_SCHEDULE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(context, AppConstant.UniqueIdStartFLPSerivce, cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(context, AppConstant.UniqueIdStartFLPSerivce, cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        HelperMethods.scheduleExactAlarm(alm,time,pint);
    }

    /**
     * Arms the FLP stop for today at the hour and minute saved in OfflineData, keeping the current
     * seconds and milliseconds; at 08:15:42 with a saved 17:30, the alarm is today 17:30:42.
     */
    public static void setSingleExactStopFLPService(Context context){
        AlarmManager alm =  (AlarmManager) KITILApplication.getappContext().getSystemService(Context.ALARM_SERVICE);

        Date date = new Date();
        date.setHours(OfflineData.getHourToTimeMonitoringSchedule(context));
        date.setMinutes(OfflineData.getMinuteToTimeMonitoringSchedule(context));

        long time = date.getTime()  ;
        Intent cint = new Intent(context, AlarmManagerBroadcastReciever.class);
        cint.putExtra("requestCode",AppConstant.REPEAT_GET_STOP_FLP_SCHEDULE);

        PendingIntent pint;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pint = PendingIntent.getBroadcast(context, AppConstant.UniqueIdStopFLPService, cint, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pint = PendingIntent.getBroadcast(context, AppConstant.UniqueIdStopFLPService, cint, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        HelperMethods.scheduleExactAlarm(alm,time,pint);
    }

}
