/*
 * Holds one leave request as public fields: a type id, from and to dates with separate hour
 * strings, a code, a creation date and two nullable Boolean flags.
 */
package com.zalvitra.KITIL.model;

import java.sql.Date;

public class CustomOffRequest {

    public long Id;
    public int RequestTypeId;
    public Date FromDate;
    public String FromHour;
    public Date ToDate;
    public String ToHour;
    public String CodeRequest;
    public Date CreateDate;
    public Boolean Permission;
    public Boolean ConfirmationStatus;
}
