/*
 * Plain settings object with public fields for time and GPS intervals, location provider,
 * distance, several flags, a working start time and a link, and no behaviour.
 */
package com.zalvitra.KITIL.model;

public class Setting {
    public long id;
    public int timeInterval;
    public int gPSInterval;
    public long locationProviderId;
    public float distance;
    public boolean hasCartableRestriction;
    public boolean isActive;
    public boolean showCreateTicket;
    public boolean intervalPostCurrentFlag;
    public int timeIntervalPostCurrent;
    public long permittedCountForNotReadFromBarcode;
    public int diffTimeInterval;
    public String startWorkingTime;
    public String helpLink ;
}
