/*
 * Extends the report download request with branch and customer details and an email address.
 */
package com.zalvitra.KITIL.model.Input;

public class EmailRequest extends DownloadReportInput {
    public long branchCode;
    public String branchTitle;
    public String customerTitle;
    public String Email;

    /**
     * Implicitly calls the empty parent constructor, so the inherited ContractId stays zero and
     * FileType and Parameters stay null.
     */
    public EmailRequest(long branchCode, String branchTitle, String customerTitle, String Email){
            this.branchCode = branchCode;
            this.branchTitle = branchTitle;
            this.customerTitle = customerTitle;
            this.Email = Email;
    }

    public EmailRequest(long contractId, String fileType, Parameters parameters,
                        long branchCode, String branchTitle, String customerTitle, String Email){
            // Sets the inherited report fields first, then the email-specific ones.
            super(contractId, fileType, parameters);
            this.branchCode = branchCode;
            this.branchTitle = branchTitle;
            this.customerTitle = customerTitle;
            this.Email = Email;
    }
}
