/*
 * Bundles a task id, a ticket code and an int delegation id, all set by the single constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class TicketStatusRequest {

    public TicketStatusRequest(String taskId, String ticketCode, int delegationId) {
        this.taskId = taskId;
        this.ticketCode = ticketCode;
        this.delegationId = delegationId;
    }

    public String taskId;
    public String ticketCode;
    public int delegationId;

}
