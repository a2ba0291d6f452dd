/*
 * Holds one device record as an ORMDroid entity keyed by Id, with a name, serial, asset number and
 * a server-data flag, filled through the constructors or the setters.
 */
package com.zalvitra.KITIL.model;

import com.roscopeco.ormdroid.Column;
import com.roscopeco.ormdroid.Entity;

public class SDPDevicesDB extends Entity {

    @Column(primaryKey = true)
    public int Id;

    public String name;

    public String QCSerial;

    public String AssetNumber;

    private boolean ServerData;
    public SDPDevicesDB() {
    }

    /**
     * Sets every field except name, which stays null until setName is called.
     */
    public SDPDevicesDB(int id, String qcSerial, String assetNumber, boolean serverData){
        this.setId(id);
        this.setQCSerial(qcSerial);
        this.setAssetNumber(assetNumber);
        this.setServerData(serverData);
    }

    /**
     * Leaves Id at the int default of 0 and name at null; only setId can assign the key
     * afterwards.
     */
    public SDPDevicesDB(String qcSerial, String assetNumber, boolean serverData){
        this.setQCSerial(qcSerial);
        this.setAssetNumber(assetNumber);
        this.setServerData(serverData);
    }

    /**
     * Returns the int key widened to long, but setId still takes an int, so keys beyond the int
     * range cannot be stored.
     */
    public long getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQCSerial() {
        return QCSerial;
    }

    public void setQCSerial(String QCSerial) {
        this.QCSerial = QCSerial;
    }

    public String getAssetNumber() {
        return AssetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.AssetNumber = assetNumber;
    }

    public boolean getServerData() {
        return ServerData;
    }

    public void setServerData(boolean serverData) {
        this.ServerData = serverData;
    }
}
