/*
 * Search phrase with a count; the two-argument constructor stores the phrase in Search.
 */
package com.zalvitra.KITIL.model.Input;

public class SearchRequest {
    public SearchRequest(){

    }

    public SearchRequest(String phrase, int count) {
        this.Search = phrase;
        this.Count = count;
    }

    public String Search;
    public int Count;

}
