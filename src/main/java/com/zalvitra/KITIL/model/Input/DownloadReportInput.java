/*
 * Report download request made of a contract id, a file type string and a Parameters object; the
 * empty constructor leaves Parameters and FileType null and ContractId zero.
 */
package com.zalvitra.KITIL.model.Input;

public class DownloadReportInput {
    public long ContractId;
    public String FileType;
    public Parameters Parameters;

    public DownloadReportInput(){}

    public DownloadReportInput(long contractId, String fileType, Parameters parameters){
        this.ContractId = contractId;
        this.FileType = fileType;
        this.Parameters = parameters;
    }
}
