/*
 * Shows a list of tasks handed over in the launching intent and, on a tap, opens a task operation
 * screen for any task whose case URL is non-empty. Static helpers test whether each of several
 * broadcasts to AlarmManagerBroadcastReciever already has a pending intent, and initializeAlarams
 * arms each one that does not. The static context field is set in onCreate and read by the
 * tracking and dialog helpers, so those helpers rely on an instance having been created first.
 * onResume checks the stored login and logout flags and may refresh the notification registration
 * id.
 */
package com.zalvitra.KITIL;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalvitra.KITIL.Adapter.TaskListAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Reciever.AlarmManagerBroadcastReciever;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.helper.ServiceSchedular;
import com.zalvitra.KITIL.model.ScheduleUnit;

import java.util.Date;
import java.util.List;

public class KITILTasksListActivity extends BaseActivity {


    private static ListView lstTasks;
    private static List<Task> taskList;
    private static ProgressDialog progDailog = null;
    /**
     * Assigned in onCreate and shared by every static helper that takes no Context argument
     * (trackingService, startTrackingAlarm, showDisconnectivityDialog, createProgressDialog);
     * until an instance has run onCreate it is null.
     */
    private static Context context;
    private static int requestTypeId;
    private static TaskListAdapter adapter;
    AppCompatTextView userNameTextToolBar;
    AlarmManager startSserviceAlarmManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the dialog lazily and keeps it in the static field, so repeated calls reuse one
     * non-cancelable dialog until onPause sets the field back to null.
     */
    private static ProgressDialog createProgressDialog() {
        if (progDailog == null) {
            progDailog = ProgressDialog.show(context, context.getString(R.string.lbl_loading_title), context.getString(R.string.msg_loading_message), true);
            progDailog.setCancelable(false);
        }
        return progDailog;
    }

    /**
     * For each alarm kind, its check runs first and the alarm is armed only when no matching
     * pending intent is found, so calling this often does not stack duplicate alarms where the
     * check can report one. The monitoring and calling schedules both get an exact alarm at the
     * current time; the post-current alarm also requires its interval flag in OfflineData; the two
     * FLP alarms are armed with the application context instead of the passed one.
     */
    public static void initializeAlarams(Context context) {
        if ((!checkOpenedTicketsAlaramIsWorking(context))) {
            AlarmManagerBroadcastReciever.setSingleExactOpenedTicketService(HelperMethods.checkTrackingUser(0));
        }
        if ((!checkMonitoringScheduleAlarmIsWorking(context))) {
            AlarmManagerBroadcastReciever.setSingleExactMonitoringSchedule();
            KITILTasksListActivity.setAlarmForMonitoringSchedule(context);
        }
        if ((!checkCallingScheduleAlaramIsWorking(context))) {
            AlarmManagerBroadcastReciever.setSingleExactSchedulingAlarm();
            KITILTasksListActivity.setAlarmForCallingSchedule(new Date().getTime(), context);
        }
        if (!checkStartServiceAlaramIsWorking()) {
            AlarmManagerBroadcastReciever.setSingleExactStartService(HelperMethods.checkTrackingUser(0));
        }

        // Both conditions must hold: a missing alarm alone is not enough when the stored interval
        // flag is off. The stored interval is passed to checkTrackingUser, while the other
        // tracking alarms pass 0.
        if ((!checkSendPostCurrentAlaramIsWorking(context)) && OfflineData.getIntervalPostCurrentFlag(context)) {
            AlarmManagerBroadcastReciever.setSingleExactSendPostCurrentService(HelperMethods.checkTrackingUser(OfflineData.getTimeIntervalPostCurrent(context)));
        }
        if (!checkFLPStartServiceAlarmIsWorking()) {
            AlarmManagerBroadcastReciever.setSingleExactStartFLPService(KITILApplication.getappContext());
        }
        if (!checkFLPStopServiceAlarmIsWorking(context)) {
            AlarmManagerBroadcastReciever.setSingleExactStopFLPService(KITILApplication.getappContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.finish();
    }

    /**
     * FLAG_NO_CREATE returns the existing PendingIntent or null and never creates one. Matching
     * uses the component and the request id (second argument); Intent.filterEquals ignores extras,
     * so the requestCode extra does not change which pending intent is found.
     */
    public static boolean checkOpenedTicketsAlaramIsWorking(final Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEATE_OPENED_TICKETS_SERVICE);
        // The alarm checks, but for the calling-schedule one, only report a pending alarm below
        // Android S; on S and later they return false, so initializeAlarams re-arms those alarms
        // each time it runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdOpenedTicketService, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    public static boolean checkSendPostCurrentAlaramIsWorking(final Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEATE_SEND_POST_CURRENT_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdSendPostCurrent, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    public static boolean checkStopServiceAlaramIsWorking() {
        Intent intent = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", 1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStopLocService, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    public static boolean checkStartServiceAlaramIsWorking() {
        Intent intent = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.START_SERVICE_REQUEST_CODE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStartLocService, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    private static boolean checkMonitoringScheduleAlarmIsWorking(final Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEAT_GET_MONITORING_SCHEDULE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdMonitoringSchedule, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    private static boolean checkFLPStartServiceAlarmIsWorking() {
        Intent intent = new Intent(KITILApplication.getappContext(), AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEAT_GET_START_FLP_SCHEDULE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(KITILApplication.getappContext(), AppConstant.UniqueIdStartFLPSerivce, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    private static boolean checkFLPStopServiceAlarmIsWorking(final Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEAT_GET_STOP_FLP_SCHEDULE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdStopFLPService, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
        return false;
    }

    /**
     * The S-and-later branch passes FLAG_IMMUTABLE, the same flag setAlarmForCallingSchedule uses
     * there, so this check can find the calling alarm on every version.
     */
    private static boolean checkCallingScheduleAlaramIsWorking(final Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEATE_CALL_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdCallingSchedule, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
        } else {
            return PendingIntent.getBroadcast(context, AppConstant.UniqueIdCallingSchedule, intent, PendingIntent.FLAG_NO_CREATE) != null;
        }
    }


    /**
     * Only schedules tracking when the GPS check passes; otherwise a long toast is shown through
     * the static context. The GPS interval read from OfflineData is turned into the start date by
     * checkTrackingUser.
     */
    public static void trackingService() {
        boolean isGpsProvider = isGPSEnabled(context);
        if (isGpsProvider) {
            final int intervalGPS = OfflineData.getGPSIntervalSetting(KITILApplication.getappContext());
            startTrackingAlarm(HelperMethods.checkTrackingUser(intervalGPS));
            Log.i("Test", "TrckingService");
        } else {
            Toast.makeText(context, context.getString(R.string.GPSISNOTENABLE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same date is used as both start and end of the ScheduleUnit with id "1", and the
     * singleton ServiceSchedular bound to the static context does the scheduling.
     */
    public static void startTrackingAlarm(Date dateNow) {
        final ScheduleUnit scheduleService = new ScheduleUnit("1", dateNow, dateNow);
        ServiceSchedular serviceSchedular = ServiceSchedular.getInstance(context);
        serviceSchedular.scheduleService(scheduleService);
    }

    private static void showDisconnectivityDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton("قبول", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Below S, FLAG_UPDATE_CURRENT overwrites the extras of any matching pending intent; on S and
     * later an existing one is reused as is. Both carry the same requestCode extra, so the
     * delivered broadcast is the same either way, and the UniqueIdCallingSchedule request id keeps
     * it apart from the other alarms that share the receiver.
     */
    public static void setAlarmForCallingSchedule(final long timeInMillis, final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEATE_CALL_SERVICE);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    AppConstant.UniqueIdCallingSchedule, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    AppConstant.UniqueIdCallingSchedule, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        HelperMethods.scheduleExactAlarm(alarmManager, timeInMillis, pendingIntent);
    }

    /**
     * Always schedules for the current moment, so the monitoring broadcast fires right away; later
     * timing is up to whatever handles the broadcast.
     */
    public static void setAlarmForMonitoringSchedule(final Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Date date = new Date();
        long timeInMillis = date.getTime();
        Intent intent = new Intent(context, AlarmManagerBroadcastReciever.class);
        intent.putExtra("requestCode", AppConstant.REPEAT_GET_MONITORING_SCHEDULE);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    AppConstant.UniqueIdMonitoringSchedule, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    AppConstant.UniqueIdMonitoringSchedule, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        HelperMethods.scheduleExactAlarm(alarmManager, timeInMillis, pendingIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
        setContentView(R.layout.main);
        // OfflineData gets this activity as its context, and the static context is set before any
        // listener or helper can run.
        OfflineData.setContext(this);
        context = this;
        lstTasks = this.findViewById(R.id.lstTasks);


        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras holding a parcelable list under "TASKLIST". An
        // empty or absent list leaves the ListView with no adapter, and requestTypeId keeps its
        // previous static value.
        taskList = extras.getParcelableArrayList("TASKLIST");
        if (taskList != null && taskList.size() > 0) {
            adapter = new TaskListAdapter(context, taskList);
            lstTasks.setAdapter(adapter);
            // The request type of the first task is taken for the whole list.
            requestTypeId = taskList.get(0).getSdRequestTypeId();
        }

        lstTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Task selectedItem = (Task) parent.getItemAtPosition(position);
                // Tasks with a null or empty case URL open nothing, though the slide transition
                // below is still requested.
                if (selectedItem.getCaseUrl() != null && !selectedItem.getCaseUrl().isEmpty()) {
                    openNewKitilTaskOperationActivity(selectedItem);
                }
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        });
    }


    private void openNewKitilTaskOperationActivity(Task selectedTask) {
        Intent kitilTaskOperationIntent = new Intent(KITILTasksListActivity.this, NewKITILTaskOperationActivity.class);
        kitilTaskOperationIntent.putExtra("TASK", selectedTask);
        startActivity(kitilTaskOperationIntent);
    }


    /**
     * setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), hence the version guard; the
     * whole window is laid out right to left no matter what the device locale is.
     */
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the static reference after dismissing means the next createProgressDialog call
        // builds a fresh dialog instead of reusing one attached to a window that is going away.
        dismissProgressDialog();
        progDailog = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored GUID is treated as logged out: a fixed toast is shown, the login dialog
        // activity is started, and the user is logged out through HelperMethods.
        if (OfflineData.getGUID(this).equals("")) {
            Toast.makeText(this, "لطفا دوباره لاگین نمایید.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(context, LoginDialogActivity.class));
            HelperMethods.logoutUser(this);
        }
        // Each logout flag is cleared before it is acted on, so each flag set by another component
        // is handled once. The background flag wins when both are set, since the foreground branch
        // is reached only through else.
        if (OfflineData.getLogoutStateBackground(getApplicationContext())) {
            OfflineData.setLogoutStateBackground(false, getApplicationContext());
            HelperMethods.removeAllData(this);
        } else if (OfflineData.getLogoutStateForeground(getApplicationContext())) {
            OfflineData.setLogoutStateForeground(false, getApplicationContext());
            // The Firebase token arrives asynchronously; only on success is it stored and the
            // registration id pushed, and a failure leaves the stored id unchanged.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newRegistrationId = instanceIdResult.getToken();
                    OfflineData.setRegistrationIdNotification(newRegistrationId, getApplicationContext());
                    HelperMethods.updateRegistrationId(getApplicationContext());
                }
            });
        }

        // Runs on every resume while the flag in OfflineData stays true, independent of the logout
        // handling above.
        if (OfflineData.getStatusSentRegistrationIdNotification(getApplicationContext())) {
            HelperMethods.updateRegistrationId(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        finish();
        super.onDestroy();
    }


    /**
     * Dismissal is skipped when the activity is finishing or the dialog is not showing; the static
     * reference itself is left as it is.
     */
    private void dismissProgressDialog() {
        if (progDailog != null && progDailog.isShowing()) {
            if (!isFinishing()) {
                progDailog.dismiss();
            }
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect when called right after finish, which is why
        // it follows super.finish directly.
        super.finish();
        // create custom animation for closing transition
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    private void openUpdateInfoActivity() {
        startActivity(new Intent(getApplicationContext(), UpdateInfoActivity.class));

    }

}
