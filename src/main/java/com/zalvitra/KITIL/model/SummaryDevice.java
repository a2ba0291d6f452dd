package com.zalvitra.KITIL.model;

public class SummaryDevice {


    /**
     * Qc Serial
     */
    public String qcSerial;
    /**
     * Device Alias Name Field of the model
     */
    public String deviceAliasName;
    /**
     * Device Backup Id
     */
    public Long deviceBackupId;
    /**
     * Device Status
     */
    public int status;
    /**
     * Device Read From Barcode
     */
    public Boolean isReadFromBarcode ;


    /**
     * Device Group Id
     */
    public long deviceGroupId;

    /**
     * Device Group Name
     */
    public String deviceGroupName;
    /**
     * Device Alias ID
     */
    public long deviceAliasId;

}
