package com.zalvitra.KITIL.model;

import java.util.List;

/**
 * Two boolean flags together with a list of LocationInfo branch locations.
 */
public class OnlineTodayStatus {
    public boolean specialPerson;
    public boolean existValue;
    public List<LocationInfo> locationList;
}
