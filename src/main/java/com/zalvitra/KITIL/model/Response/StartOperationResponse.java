/*
 * Holds an id together with a task id, ticket code and delegation id.
 */
package com.zalvitra.KITIL.model.Response;

public class StartOperationResponse {

    public long id;
    public String taskId;
    public String ticketCode;
    public int delegationId;

}
