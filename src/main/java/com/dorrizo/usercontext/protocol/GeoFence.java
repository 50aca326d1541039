package com.dorrizo.usercontext.protocol;

/**
 * The area of a place. A plain GeoFence carries no shape: the place's geofence is hidden.
 */
public class GeoFence {

    public GeoFence() {
    }

    @Override
    public String toString() {
        return "GeoFence [hidden]";
    }
}
