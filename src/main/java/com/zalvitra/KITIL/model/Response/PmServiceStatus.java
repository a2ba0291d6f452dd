/*
 * Holds two flags: whether the service has started and whether it has completed.
 */
package com.zalvitra.KITIL.model.Response;

public class PmServiceStatus {
    public boolean pmServiceIsStarted;
    public boolean pmServiceIsCompeleted;
}
