/*
 * Inbox request with network and token strings plus process id and paging fields; the two-argument
 * constructor sets only network and token.
 */
package com.zalvitra.KITIL.model.Input;

public class MixInboxRequest {


    public MixInboxRequest(){}

    public MixInboxRequest(String networkName, String token){
        this.network = networkName;
        this.token = token;
    }

    public String token;
    public String network;
    public String ProcessId;
    public int StartIndex;
    public int Length;

}
