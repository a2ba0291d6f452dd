/*
 * Holds a process's title, icon, uid, id and description, and is Serializable with a fixed serial
 * version id.
 */
package com.zalvitra.KITIL.model.Response;

import java.io.Serializable;

public class ProcessList implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String icon;
    public String uid;
    public long id;
    public String description;
}
