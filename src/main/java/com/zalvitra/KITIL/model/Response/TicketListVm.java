/*
 * Data holder for one ticket in a list, with no behaviour: IDs, codes, names, descriptions, dates
 * and flags for the ticket's contract, caller, priorities, device and organization. Primitive
 * fields such as Id and ContractId always carry a value and default to 0 or false, while boxed
 * Long, Integer and Boolean fields can be null when unset.
 */
package com.zalvitra.KITIL.model.Response;

import java.util.Date;

public class TicketListVm {
    public long Id, ContractId, CreatorPersonId, TicketTypeId, OrganizationId;
    public Long CallerPersonId, ParentTicketId, FollowupTicketId, DelaySeconds, TotalSeconds, AcceptableResponseDateInSeconds,QCSerial;
    public Integer RequestPriorityId, IncidentPriorityId, RequestRegisterTypeId, ITILRequestCategoryId;
    /**
     * CustomerPriorityId is a primitive byte, so it only holds values from -128 to 127 and cannot
     * be null, unlike the other priority IDs, which are nullable Integers.
     */
    public byte CustomerPriorityId;
    public String Code, PreTicketId, CustomerTicketNumber, CaseId, TicketState;
    public Date CreateDate, AssignDate, DelayRefreshDate, AcceptableResponseDate, CloseDate, AcceptableRefreshDate, AcceptableResponseDateInSecondsRefreshDate;
    public String CallerName, AgentDescription, CustomerDescription, TicketSourceName, FollowupTicketName, CustomerPriorityName, CurrentDescription, ReasonNotes, OrganizationName, DeviceName, ParentTicketName, RequestPriorityName, CustomerCallerPostName, IncidentPriorityName, RequestRegisterTypeName, ITILRequestCategoryName;
    public Long CloserPersonId, RequestModelId, IncidentModelId, SlaParameterId, FailureId, PartId, DeviceId, BackupDeviceId, CurrentPersonId, CustomerCallerPostId, OrganizationCode;
    public Long PmServiceOrganizationId;
    public String TicketTypeName, RequestModelName, IncidentModelName, SlaParameterName, FailureName, PartName, BackupDeviceName, CloserPersonName;
    public String ContractName, BankName, LetterNumber, PmServiceOrganizationName, AliasNameName;
    public Boolean IsFakeMaintenance;
    public Long AliasNameId;
    public int Total;
    public int TicketSourceId;
    public String TicketLogoBase64;
    public boolean HasPreTicket;
    public boolean OutOfContract;

}
