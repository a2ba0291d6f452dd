/*
 * Serializable pair of a process list and a task list, both set by the constructor and exposed as
 * public fields.
 */
package com.zalvitra.KITIL.model;

import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.model.Response.ProcessList;

import java.io.Serializable;
import java.util.List;

public class TicketType implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized forms readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public ProcessList processList ;

    public List<Task> taskList;


    public TicketType(List<Task> taskList, ProcessList processList) {
        this.taskList = taskList;
        this.processList=processList;
    }

}
