/*
 * Customer id plus a search string; the empty constructor leaves CustomerId zero and SearchRequest
 * null.
 */
package com.zalvitra.KITIL.model.Input;

public class OrgranizationRequest {

    public OrgranizationRequest(){}

    public OrgranizationRequest( long customerId, String searchRequest) {
        CustomerId = customerId;
        SearchRequest = searchRequest;
    }

    public long CustomerId;
    public String SearchRequest;
}
