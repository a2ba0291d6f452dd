package com.zalvitra.KITIL.helper;

import android.content.Context;

import com.zalvitra.KITIL.Reciever.AlarmManagerBroadcastReciever;
import com.zalvitra.KITIL.model.ScheduleUnit;

/**
 * Books the alarms that start background services. The alarms are set on the application context
 * by AlarmManagerBroadcastReciever, so one shared instance serves every caller.
 */
public class ServiceSchedular {

    private static ServiceSchedular instance;

    private ServiceSchedular() {
    }

    /**
     * The context is not kept: the alarm is booked on the application context.
     */
    public static synchronized ServiceSchedular getInstance(Context context) {
        // Synchronized, so two first calls at the same time still make a single instance.
        if (instance == null) {
            instance = new ServiceSchedular();
        }
        return instance;
    }

    /**
     * Books the location tracking start alarm (request code 1) at the unit's start date; when it
     * fires, AlarmManagerBroadcastReciever starts LocationService and books the stop. Booking again
     * replaces the earlier start alarm.
     */
    public void scheduleService(ScheduleUnit scheduleUnit) {
        // Only startDate is read; serviceId and stopDate have no effect here.
        AlarmManagerBroadcastReciever.setSingleExactStartService(scheduleUnit.startDate);
    }
}
