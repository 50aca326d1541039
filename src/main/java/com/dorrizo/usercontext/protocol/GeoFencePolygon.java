/*
 * Holds the vertex list and prints it through List.toString, which calls Location.toString for
 * each point, e.g. [(1.0, 2.0), (3.0, 4.0)].
 */
package com.dorrizo.usercontext.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon geofence: its vertices in order.
 */
public class GeoFencePolygon extends GeoFence {
    private List<Location> locations = new ArrayList<Location>();

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    @Override
    public String toString() {
        return "GeoFencePolygon [locations=" + locations + "]";
    }
}
