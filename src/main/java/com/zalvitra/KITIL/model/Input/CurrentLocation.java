/*
 * Location sample: lat and lng are primitive doubles that read 0.0 when unset, while the boxed
 * status, accuracy, speed, type and mock fields stay null and need null checks.
 */
package com.zalvitra.KITIL.model.Input;

public class CurrentLocation {

    public Long    startOperationId   ;
    public boolean status   ;
    public String deviceTime   ;
    public Boolean gpsStatus   ;
    public Boolean networkStatus   		;
    public double       lat     			;
    public double       lng     			;
    public Double      accuracy 			;
    public Double      speed    			;
    public Integer     networkTypeId 		;
    public Integer     locationProviderId ;
    public Double      altitude 			;
    public Integer     powerRemaining 	    ;
    public String      snapTime 			;
    public Boolean      isMockLocation	    ;
}
