/*
 * Stores one location and device-status snapshot as a row through the ORMDroid Entity base class,
 * with Id as the primary key. Most values, including coordinates, speed and times, are kept as
 * Strings; only NetworkStatus and GpsStatus are booleans, and StartOperationId is a long. Three
 * constructors fill it: one sets an explicit Id, one leaves Id out, and one copies another
 * snapshot.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

// model with RoscopeCo library
public class CurrentTemporaryModelDB extends Entity {

    /**
     * Marks Id as the primary key column for ORMDroid.
     */
    @Column(primaryKey = true)
    public int Id;
    public String PersonId;
    public String Lat;
    public String Lng;
    public String Speed;
    public String Status;
    public String Altittud;
    public String StatusMessage;
    public String SnapTime;
    public String SenderOsId;
    public String NetworkOpTypeId;
    public String PowerRemaining;
    public String LocationProviderId;
    public String DeviceTime;
    public String IsMockLocation;
    public boolean NetworkStatus;
    public boolean GpsStatus;
    public String Accuracy;
    public long StartOperationId;

    public CurrentTemporaryModelDB() {
    }

    /**
     * Sets Id and the thirteen string arguments; IsMockLocation and Accuracy stay null,
     * NetworkStatus and GpsStatus stay false, and StartOperationId stays 0.
     */
    public CurrentTemporaryModelDB(int Id,String PersonId, String Lat, String Lng, String Speed, String Status
            , String Altittud, String StatusMessage, String SnapTime, String SenderOsId, String NetworkOpTypeId
            , String PowerRemaining, String LocationProviderId, String DeviceTime) {

        this.Id = Id;
        this.PersonId = PersonId;
        this.Lat = Lat;
        this.Lng = Lng;
        this.Speed = Speed;
        this.Status = Status;
        this.Altittud = Altittud;
        this.StatusMessage = StatusMessage;
        this.SnapTime = SnapTime;
        this.SenderOsId = SenderOsId;
        this.NetworkOpTypeId = NetworkOpTypeId;
        this.PowerRemaining = PowerRemaining;
        this.LocationProviderId = LocationProviderId;
        this.DeviceTime = DeviceTime;

    }
    /**
     * Sets the same thirteen strings as the constructor above but leaves Id at 0.
     */
    public CurrentTemporaryModelDB( String PersonId, String Lat, String Lng, String Speed, String Status
            , String Altittud, String StatusMessage, String SnapTime, String SenderOsId, String NetworkOpTypeId
            , String PowerRemaining, String LocationProviderId, String DeviceTime) {

        this.PersonId = PersonId;
        this.Lat = Lat;
        this.Lng = Lng;
        this.Speed = Speed;
        this.Status = Status;
        this.Altittud = Altittud;
        this.StatusMessage = StatusMessage;
        this.SnapTime = SnapTime;
        this.SenderOsId = SenderOsId;
        this.NetworkOpTypeId = NetworkOpTypeId;
        this.PowerRemaining = PowerRemaining;
        this.LocationProviderId = LocationProviderId;
        this.DeviceTime = DeviceTime;

    }
    /**
     * Copies the other snapshot's values except Id and PersonId, which stay at 0 and null. The
     * String fields share references with the source, and a null argument throws
     * NullPointerException on the first read.
     */
    public CurrentTemporaryModelDB(CurrentTemporaryModelDB currentTemporaryModelDB){

        this.Altittud = currentTemporaryModelDB.Altittud;
        this.Speed = currentTemporaryModelDB.Speed;
        this.StatusMessage = currentTemporaryModelDB.StatusMessage;
        this.SnapTime = currentTemporaryModelDB.SnapTime;
        this.SenderOsId = currentTemporaryModelDB.SenderOsId;
        this.NetworkOpTypeId = currentTemporaryModelDB.NetworkOpTypeId;
        this.LocationProviderId = currentTemporaryModelDB.LocationProviderId;
        this.IsMockLocation = currentTemporaryModelDB.IsMockLocation;
        this.Status = currentTemporaryModelDB.Status;
        this.PowerRemaining = currentTemporaryModelDB.PowerRemaining;
        this.NetworkStatus = currentTemporaryModelDB.NetworkStatus;
        this.Lng = currentTemporaryModelDB.Lng;
        this.Lat = currentTemporaryModelDB.Lat;
        this.GpsStatus = currentTemporaryModelDB.GpsStatus;
        this.DeviceTime = currentTemporaryModelDB.DeviceTime;
        this.Accuracy = currentTemporaryModelDB.Accuracy;
        this.StartOperationId = currentTemporaryModelDB.StartOperationId;
    }

}
