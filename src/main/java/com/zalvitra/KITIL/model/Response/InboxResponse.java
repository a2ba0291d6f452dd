/*
 * Describes one inbox item: organization, task, ticket and process fields, the creator, previous
 * and current users by name and uid, and its dates. Each date is a plain string and comes paired
 * with a second string form.
 */
package com.zalvitra.KITIL.model.Response;

public class InboxResponse {
    public long organizationId;
    public String currentUserFullName;
    public String currentUserUid;
    public String creatorFullName;
    public String creatorUid;
    public String previousUserFullName;
    public Long contractId;
    public String previousUserUid;
    public Long ticketTypeId;
    public String updateDate;
    public String updateDatePersian;
    public String ticketCode;
    public String tasUid;
    public String taskTitle;
    public String customerTitle;
    public boolean isCritical;
    public int delIndex;
    public String processName;
    public String appUid;
    public String previousUsername;
    public int appNumber;
    public String createDate;
    public String createDatePersian;
    public Long branchCode;
    public String branchTitle;
    public String seenDate;
    public String seenDatePersian;
    public String currentUsername;
    public Long pmServiceOrganizationId;
    public String caseUrl;
    /**
     * Kept as a string like the other dates, so no date parsing happens in this class.
     */
    public String acceptableResponseDate;
}
