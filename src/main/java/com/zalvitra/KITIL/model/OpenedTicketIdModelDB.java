package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

/**
 * ormdroid entity recording one opened ticket: start operation id, ticket code, task id and
 * delegation id, stored under an int primary key.
 */
public class OpenedTicketIdModelDB extends Entity {

    /**
     * The itemId
     */
    @Column(primaryKey = true)
    public int Id;

    /**
     * Start operation id
     */
    public long startOperationId;

    /**
     * String for ticket code
     */
    public String ticketCode;

    /**
     * String for taskId
     */
    public String taskId;

    /**
     * Int delegation id, set only through the four-argument constructor or by direct assignment.
     */
    public int delegationId;

    public OpenedTicketIdModelDB() {
    }

    /**
     * Id is not set here and stays 0; only the other four fields come from the arguments.
     */
    public OpenedTicketIdModelDB(long startOperationId, String ticketCode, String taskId, int delegationId) {
        this.startOperationId = startOperationId;
        this.ticketCode = ticketCode;
        this.taskId = taskId;
        this.delegationId = delegationId;
    }
}
