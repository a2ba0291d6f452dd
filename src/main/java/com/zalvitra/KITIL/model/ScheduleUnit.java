package com.zalvitra.KITIL.model;

import java.util.Date;

/**
 * One booking for ServiceSchedular. serviceId is the service's "requestCode" in
 * AlarmManagerBroadcastReciever as text ("1" is location tracking, the only service booked this
 * way); startDate is when it starts. stopDate is carried but not used for tracking, whose stop the
 * start alarm books itself a minute after it fires.
 */
public class ScheduleUnit {
    public String serviceId;
    public Date startDate;
    public Date stopDate;

    /**
     * ServiceSchedular.scheduleService reads only startDate, so serviceId and stopDate may hold
     * anything there.
     */
    public ScheduleUnit(String serviceId, Date startDate, Date stopDate) {
        this.serviceId = serviceId;
        this.startDate = startDate;
        this.stopDate = stopDate;
    }
}
