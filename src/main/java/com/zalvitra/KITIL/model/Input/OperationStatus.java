/*
 * Status for one task: token, task id, person id, task uid and a long service-organization id; the
 * empty constructor leaves strings null and the id zero.
 */
package com.zalvitra.KITIL.model.Input;

public class OperationStatus {
    public OperationStatus(){}

    public OperationStatus(String token, String taskId, String personId, String taskUid, long pmServiceOrganId) {
        this.token = token;
        this.taskId = taskId;
        this.personId = personId;
        this.taskUid = taskUid;
        this.pmServiceOrganId = pmServiceOrganId;
    }

    public String token;
    public String taskId;
    public String personId;
    public String taskUid;
    public long pmServiceOrganId;


}
