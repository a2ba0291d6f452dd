package com.zalvitra.KITIL.model;

/**
 * An id and title pair for a drop-down list.
 */
public class TitleDropDownUnit {
    /**
     * There is no constructor, so Id starts at 0 and Title at null until they are assigned.
     */
    public long Id;
    public String Title;
}
