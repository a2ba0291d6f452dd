/*
 * Holds search criteria as public fields with no constructor, so every reference field starts as
 * null until a caller sets it.
 */
package com.zalvitra.KITIL.model.Input;

public class TicketListSearch {

    public Long Id;
    public String Code;
    public String CurrentDescription;
    public Long FailureId;
    public Long TicketTypeId;
    public Integer ProvinceId;
    public Long ParentId;
    public Long TrackingCode;
    public Long QCSerial;
    public Long ProcessId;
    /**
     * A primitive long, unlike its neighbours, so an unset value reads as 0 rather than null.
     */
    public long AliasNameId;
    public Long DeviceId;
    public Long OrganizationId;
    public Long ContractId;
    public Long TakerPersonId;
    public Long UserId;
    public Long TicketStatusId;
    public String CaseId;
    public Long TicketSourceId;
    public String LetterNumber;
    public boolean IsClosed;

}
