/*
 * Groups seven TypeResponse lists: server type, generation and tape type, plus the disk options
 * for frame size, capacity, speed and technology.
 */
package com.zalvitra.KITIL.model.Response;

import java.util.List;

public class ServerInfoDetails {
    public List<TypeResponse> serverType;
    public List<TypeResponse> serverGeneration;
    public List<TypeResponse> serverTapeType;
    public List<TypeResponse> hddFrameSize;
    public List<TypeResponse> capacityType;
    public List<TypeResponse> hddSpeed;
    public List<TypeResponse> hddTechnology;
}
