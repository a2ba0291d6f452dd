package com.zalvitra.KITIL.model;

import java.util.List;

/**
 * One page of typed items with total count, start index and length.
 */
public class ListResult<T> {

    public List<T> Data;
    public int Total;
    public int StartIndex;
    public int Length;


}
