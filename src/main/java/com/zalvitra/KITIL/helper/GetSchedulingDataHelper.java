/*
 * Sends stored tracking data to a remote service and keeps local tables and OfflineData in step
 * with it, using asynchronous Retrofit calls and a local ORM store. sendPostCurrent drains stored
 * location samples in batches of at most 15, and a shared send flag in AppConstant keeps a second
 * drain from starting while one runs. The other network calls fetch opened tickets, settings and
 * the monitoring schedule, and save them to the opened-ticket table or to OfflineData. The three
 * check methods add or remove opened-ticket rows to match task lists and start or close events.
 * Each network call releases the shared wake lock in AppConstant once its work is done; the
 * batched send does so only after its last batch.
 */
package com.zalvitra.KITIL.helper;

import android.content.Context;
import android.widget.Toast;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.Input.CurrentLocation;
import com.zalvitra.KITIL.model.MonitoringSchedule;
import com.zalvitra.KITIL.model.OpenedTicketIdModelDB;
import com.zalvitra.KITIL.model.Response.StartOperationResponse;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.Setting;
import com.roscopeco.ormdroid.Entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GetSchedulingDataHelper {

    /**
     * Does nothing while the flag is set, so a call made while a send is in flight is dropped
     * rather than queued. The flag is set before the request and cleared on every answer or
     * failure. After a successful partial batch the method calls itself, which queries the table
     * again. A backlog of 40 rows therefore goes out as 15, then 15, then 10, and the wake lock is
     * released only after the final batch.
     */
    public static void sendPostCurrent() {
        if (!AppConstant.LOCK_SENDING_POST_CURRENT_DATA) {
            final List<CurrentTemporaryModelDB> currentTemporaryModelDBS = Entity.query(CurrentTemporaryModelDB.class).executeMulti();
            // Holds only the rows of a partial batch. It stays empty when every row fits in one
            // request, and the success handler uses this to tell a partial batch from a final one.
            final List<CurrentTemporaryModelDB> partOfCurrentTemporaryModelDBS = new ArrayList<>();
            if (currentTemporaryModelDBS.size() > 0) {
                int maximumSend ;
                AppConstant.LOCK_SENDING_POST_CURRENT_DATA = true;
                // More than 15 stored locations: send the first 15 now, the rest after a successful send
                if (currentTemporaryModelDBS.size() >= 16) {
                    // The threshold is 16, so 15 stored rows go out as one final request, while 16
                    // rows split into 15 now and 1 on the next call.
                    for (int i = 0; i < 15; i++) {
                        partOfCurrentTemporaryModelDBS.add(currentTemporaryModelDBS.get(i));
                    }
                    maximumSend = 15;
                } else {
                    maximumSend = currentTemporaryModelDBS.size();
                }
                // Each stored row keeps its values as strings, which are parsed here into the
                // typed fields of CurrentLocation; the nullable wrapper values from valueOf are
                // unboxed into those fields.
                final List<CurrentLocation> currentLocations = new ArrayList<>();
                for (int i = 0; i < maximumSend; i++) {
                    final CurrentLocation currentLocation = new CurrentLocation();
                    currentLocation.lat = Double.parseDouble(currentTemporaryModelDBS.get(i).Lat);
                    currentLocation.lng = Double.parseDouble(currentTemporaryModelDBS.get(i).Lng);
                    currentLocation.accuracy = Double.valueOf(currentTemporaryModelDBS.get(i).Accuracy);
                    currentLocation.altitude = Double.valueOf(currentTemporaryModelDBS.get(i).Altittud);
                    currentLocation.speed = Double.valueOf(currentTemporaryModelDBS.get(i).Speed);
                    currentLocation.status = Boolean.parseBoolean(currentTemporaryModelDBS.get(i).Status);
                    currentLocation.gpsStatus = currentTemporaryModelDBS.get(i).GpsStatus;
                    currentLocation.networkStatus = currentTemporaryModelDBS.get(i).NetworkStatus;
                    currentLocation.deviceTime = currentTemporaryModelDBS.get(i).DeviceTime;
                    currentLocation.snapTime = currentTemporaryModelDBS.get(i).SnapTime;
                    currentLocation.isMockLocation = Boolean.valueOf(currentTemporaryModelDBS.get(i).IsMockLocation);
                    currentLocation.locationProviderId = Integer.valueOf(currentTemporaryModelDBS.get(i).LocationProviderId);
                    currentLocation.networkTypeId = Integer.valueOf(currentTemporaryModelDBS.get(i).NetworkOpTypeId);
                    currentLocation.powerRemaining = Integer.valueOf(currentTemporaryModelDBS.get(i).PowerRemaining);
                    currentLocation.startOperationId = currentTemporaryModelDBS.get(i).StartOperationId;
                    currentLocations.add(currentLocation);
                }
                final Call<Result> sendCurrentLocation = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).InsertTicketLocation(currentLocations);
                sendCurrentLocation.enqueue(new RetrofitCallback<Result>() {
                    @Override
                    public void onMyResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                // Code 10 in a successful answer clears the whole local
                                // opened-ticket table before the sent rows are removed.
                                if (response.body().code == 10) {
                                    new OpenedTicketIdModelDB().deleteAll();
                                }
                                // A non-empty partial list means rows remain beyond this batch, so
                                // only the 15 sent rows are deleted. The flag is cleared before
                                // the recursive call, because the call would otherwise return at
                                // once.
                                if ((partOfCurrentTemporaryModelDBS != null) && (partOfCurrentTemporaryModelDBS.size() > 0)) {
                                    for (final CurrentTemporaryModelDB currentData : partOfCurrentTemporaryModelDBS) {
                                        currentData.delete();
                                    }
                                    AppConstant.LOCK_SENDING_POST_CURRENT_DATA = false;
                                    sendPostCurrent();
                                } else {
                                    // Final batch: every row read at the start is deleted. These
                                    // are exactly the rows sent, since fewer than 16 were read.
                                    // Rows stored after the query are not in this list, so they
                                    // survive for a later call.
                                    for (final CurrentTemporaryModelDB currentData : currentTemporaryModelDBS) {
                                        currentData.delete();
                                    }
                                    AppConstant.LOCK_SENDING_POST_CURRENT_DATA = false;
                                    AppConstant.releaseWakeLock();
                                }
                            } else {
                                // An answer with success false keeps every stored row, so a later
                                // call sends them again.
                                AppConstant.LOCK_SENDING_POST_CURRENT_DATA = false;
                                AppConstant.releaseWakeLock();
                            }
                        } else {
                            AppConstant.LOCK_SENDING_POST_CURRENT_DATA = false;
                            AppConstant.releaseWakeLock();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result> call, Throwable t) {
                        // A transport failure also keeps every stored row and ends the drain.
                        AppConstant.LOCK_SENDING_POST_CURRENT_DATA = false;
                        AppConstant.releaseWakeLock();
                    }
                });
            } else {
                // With no stored samples there is nothing to send, so the wake lock is released at
                // once; otherwise the last answer or the failure releases it.
                AppConstant.releaseWakeLock();
            }
        }
    }


    /**
     * Replaces the local opened-ticket table with the server's list. The table is cleared on any
     * response, including an unsuccessful one with no body, and then refilled with one row for
     * each returned entry. Only a transport failure leaves it unchanged.
     */
    public static void getOpenedTickets(final Context context) {
        final Call<List<StartOperationResponse>> lastOpenedTicketsCall = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).OpenedTickets();
        lastOpenedTicketsCall.enqueue(new RetrofitCallback<List<StartOperationResponse>>(null, context) {
            @Override
            public void onMyResponse(Call<List<StartOperationResponse>> call, Response<List<StartOperationResponse>> response) {
                new OpenedTicketIdModelDB().deleteAll();
                if ((response != null) && (response.body() != null) && (response.body().size() > 0)) {
                    for (StartOperationResponse rsp : response.body()) {
                        OpenedTicketIdModelDB openedTicketIdModelDB = new OpenedTicketIdModelDB(rsp.id,
                                rsp.ticketCode,
                                rsp.taskId,
                                rsp.delegationId);
                        openedTicketIdModelDB.save();

                    }
                }
                AppConstant.releaseWakeLock();
            }

            @Override
            public void onMyFailure(Call<List<StartOperationResponse>> call, Throwable t) {
                AppConstant.releaseWakeLock();
            }
        });
    }


    /**
     * Deletes each stored opened ticket that no task in the list matches. A match needs the same
     * task id and the same ticket code, both compared ignoring case, and a delegation id equal to
     * the task's delIndex. A task with a null id, index or code never matches, and an empty task
     * list deletes every stored row.
     */
    public static void checkOpenedTicektBasedOnTicketExist(final Context context, final List<Task> tasks) {
        final List<OpenedTicketIdModelDB> openedTicketIdModelDBs = Entity.query(OpenedTicketIdModelDB.class).executeMulti();
        for (final OpenedTicketIdModelDB ticketIdModelDB : openedTicketIdModelDBs) {
            boolean ticketExist = false;
            for (final Task task : tasks) {
                if (task.tasUid != null &&
                        ticketIdModelDB.taskId.equalsIgnoreCase(task.tasUid) &&
                        task.delIndex != null &&
                        (Integer.valueOf(ticketIdModelDB.delegationId) == task.delIndex.intValue()) &&
                        (task.ticketCode != null && ticketIdModelDB.ticketCode.equalsIgnoreCase(task.ticketCode))) {
                    ticketExist = true;
                    break;
                }
            }
            if (!ticketExist) {
                ticketIdModelDB.delete();
            }
        }
    }

    /**
     * Records a started operation once: a row is saved only when none with this startOperationId
     * is stored, so repeated calls for the same id add no duplicates.
     */
    public static void checkOpenedTicektBasedOnStartOperationIdExist(final long startOperationId, final String ticketCode, final String taskId, final int delegationId) {
        final List<OpenedTicketIdModelDB> openedTicketIdModelDBs = Entity.query(OpenedTicketIdModelDB.class).where("startOperationId = " + startOperationId).executeMulti();
        boolean isFound = false;
        for (final OpenedTicketIdModelDB ticketIdModelDB : openedTicketIdModelDBs) {
            if (ticketIdModelDB.startOperationId == startOperationId) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            new OpenedTicketIdModelDB(startOperationId, ticketCode, taskId, delegationId).save();
        }
    }

    /**
     * Removes every stored opened-ticket row for the given startOperationId; an id with no rows
     * changes nothing.
     */
    public static void checkClosedTicektBasedOnStartOperationIdExist(final long startOperationId) {
        final List<OpenedTicketIdModelDB> openedTicketIdModelDBs = Entity.query(OpenedTicketIdModelDB.class).where("startOperationId = " + startOperationId).executeMulti();
        for (final OpenedTicketIdModelDB ticketIdModelDB : openedTicketIdModelDBs) {
            if (ticketIdModelDB.startOperationId == startOperationId) {
                ticketIdModelDB.delete();
            }
        }
    }


    /**
     * Settings are stored only for a successful answer that has a body, and the wake lock is
     * released in every case. The values are written with the application context from
     * KITILApplication, not the context passed in.
     */
    public static void getPublicSettings(final Context context) {
        final Call<Setting> callPublicSetting = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetSetting();
        callPublicSetting.enqueue(new RetrofitCallback<Setting>() {
            @Override
            public void onMyResponse(Call<Setting> call, Response<Setting> response) {
                if (response.isSuccessful() && response.body() != null) {
                    setDataPublicSetting(response.body(), KITILApplication.getappContext());
                }
                AppConstant.releaseWakeLock();
            }

            @Override
            public void onMyFailure(Call<Setting> call, Throwable t) {
                AppConstant.releaseWakeLock();

            }
        });
    }

    /**
     * Copies each server setting into OfflineData. It also sets two flags,
     * isUpdatedMonitoringSchedule and successPublicSetting, to true; the setting body does not
     * carry them.
     */
    private static void setDataPublicSetting(Setting body, Context context) {
        OfflineData.setDistanceSetting(body.distance, context);
        OfflineData.setTimeIntervalSetting(body.timeInterval, context);
        OfflineData.setGPSIntervalSetting(body.gPSInterval, context);
        OfflineData.setHasCartableRestrictionSetting(body.hasCartableRestriction, context);
        OfflineData.setIsActiveSetting(body.isActive, context);
        OfflineData.setLocationProviderIdSetting(body.locationProviderId, context);
        OfflineData.setIsUpdatedMonitoringSchedule(true, context);
        OfflineData.setSuccessPublicSetting(true, context);
        OfflineData.setStartWorkingTime(body.startWorkingTime, context);
        OfflineData.setShowCreateTicket(body.showCreateTicket, context);
        OfflineData.setNotScannedDeviceCount(body.permittedCountForNotReadFromBarcode, context);
        OfflineData.setIntervalPostCurrentFlag(body.intervalPostCurrentFlag, context);
        OfflineData.setTimeIntervalPostCurrent(body.timeIntervalPostCurrent, context);
    }


    /**
     * The failure path shows a toast and, like the other calls here, releases the wake lock.
     */
    public static void getMonitoringSchedule() {

        Call<Result<MonitoringSchedule>> callMonitoringSchedule
                = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetMonitoringSchedule();
        callMonitoringSchedule.enqueue(new RetrofitCallback<Result<MonitoringSchedule>>() {


            @Override
            public void onMyResponse(Call<Result<MonitoringSchedule>> call, Response<Result<MonitoringSchedule>> response) {
                // A body with null data is handled like a failed answer: nothing is stored and
                // only the wake lock is released.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    // A null holiday date leaves any stored holiday date in place rather than
                    // clearing it.
                    if (response.body().data.holidayDate != null) {
                        OfflineData.setHolidayDate(response.body().data.holidayDate, KITILApplication.getappContext());
                    }
                    setMonitoringTime(response.body().data);
                    AppConstant.releaseWakeLock();
                } else {
                    AppConstant.releaseWakeLock();
                }
            }

            @Override
            public void onMyFailure(Call<Result<MonitoringSchedule>> call, Throwable t) {
                Toast.makeText(KITILApplication.getappContext(),
                        KITILApplication.getappContext().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                AppConstant.releaseWakeLock();
            }
        });
    }

    /**
     * Stores the schedule window twice: as full date-time strings in the pattern below, and as
     * separate hour and minute values. SimpleDateFormat and Calendar both use the device's default
     * time zone, so a start instant that falls at 08:30 there stores hour 8 and minute 30.
     */
    private static void setMonitoringTime(final MonitoringSchedule body) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        OfflineData.setDateToTimeMonitoringSchedule(format.format(body.scheduleDateTo), KITILApplication.getappContext());
        OfflineData.setDateFromTimeMonitoringSchedule(format.format(body.scheduleDateFrom), KITILApplication.getappContext());
        OfflineData.getDateFromTimeMonitoringSchedule(KITILApplication.getappContext());
        OfflineData.getDateToTimeMonitoringSchedule(KITILApplication.getappContext());
        Calendar monitoringTimeTemp = Calendar.getInstance();
        monitoringTimeTemp.setTime(body.scheduleDateFrom);
        OfflineData.setHourFromTimeMonitoringSchedule(monitoringTimeTemp.get(Calendar.HOUR_OF_DAY), KITILApplication.getappContext());
        OfflineData.setMinuteFromTimeMonitoringSchedule(monitoringTimeTemp.get(Calendar.MINUTE), KITILApplication.getappContext());
        // The same Calendar is reused for the end time, so the start hour and minute must be read
        // before this call overwrites it.
        monitoringTimeTemp.setTime(body.scheduleDateTo);
        OfflineData.setMinuteToTimeMonitoringSchedule(monitoringTimeTemp.get(Calendar.MINUTE), KITILApplication.getappContext());
        OfflineData.setHourToTimeMonitoringSchedule(monitoringTimeTemp.get(Calendar.HOUR_OF_DAY), KITILApplication.getappContext());


    }
}
