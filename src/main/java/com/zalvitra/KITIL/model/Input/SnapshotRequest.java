/*
 * Request naming an organization, a service and a performer person by id.
 */
package com.zalvitra.KITIL.model.Input;

public class SnapshotRequest {

    public SnapshotRequest(){
    }

    /**
     * Sets PerformerPersonId to 0 explicitly, the same value the field would hold by default, so
     * this matches the three-argument form called with 0 last.
     */
    public SnapshotRequest(long organizationId, long pmServiceId){
        this.OrganizationId = organizationId;
        this.PmServiceId = pmServiceId;
        this.PerformerPersonId = 0;
    }


    public SnapshotRequest(long organizationId, long pmServiceId,
                           long PerformerPersonId){

        this.OrganizationId = organizationId;
        this.PmServiceId = pmServiceId;
        this.PerformerPersonId = PerformerPersonId;
    }

    public long OrganizationId;
    public long PmServiceId;
    public long PerformerPersonId;


}
