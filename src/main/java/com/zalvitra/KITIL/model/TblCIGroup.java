/*
 * Plain holder for an id, a parentId link to another entry, and a title.
 */
package com.zalvitra.KITIL.model;

public class TblCIGroup {
    public long id;
    public long parentId;
    public String title;
}
