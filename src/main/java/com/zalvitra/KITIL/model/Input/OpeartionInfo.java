/*
 * Operation context carrying token, ticket, person, task, organization, mobile, workflow, task
 * title and task uid values, all strings, plus a long service-organization id.
 */
package com.zalvitra.KITIL.model.Input;

public class OpeartionInfo {

    public OpeartionInfo(){}

    public OpeartionInfo(String token, String ticket, String personId, String taskId, String organizationId, String mobileId, String workflowId, String taskTitle, String taskUid, long pmServiceOrganizationId) {
        this.token = token;
        this.ticket = ticket;
        this.personId = personId;
        this.taskId = taskId;
        this.organizationId = organizationId;
        this.mobileId = mobileId;
        this.workflowId = workflowId;
        this.taskTitle = taskTitle;
        this.taskUid = taskUid;
        // The constructor parameter pmServiceOrganizationId is stored in the shorter field
        // pmServiceOrganId.
        this.pmServiceOrganId = pmServiceOrganizationId;

    }

    public String token;
    public String ticket;
    public String personId;
    public String taskId;
    public String organizationId;
    public String mobileId;
    public String workflowId;
    public String taskTitle;
    public String taskUid;
    public long pmServiceOrganId;


}
