package com.zalvitra.KITIL.model.Response;

import java.util.List;

/**
 * Lookup lists used to fill the client hardware form choices.
 */
public class ClientInfoDetails {
    public List<TypeResponse> cpuTypeList;
    public List<TypeResponse> mainboardTypeList;
    public List<TypeResponse> capacityTypeList;
}
