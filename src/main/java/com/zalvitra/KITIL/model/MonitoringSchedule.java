package com.zalvitra.KITIL.model;

import java.sql.Date;

/**
 * Schedule record for a person: java.sql.Date range, holiday date string and type code.
 */
public class MonitoringSchedule {
    public long Id;
    public long PersonId;
    public Date scheduleDateFrom;
    public Date scheduleDateTo;
    public String holidayDate;
    public int ScheduleType;
}
