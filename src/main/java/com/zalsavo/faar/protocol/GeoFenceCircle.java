package com.zalsavo.faar.protocol;

/**
 * A circular geofence: a centre and a radius in metres.
 */
public class GeoFenceCircle {

    private Location location;
    private int radius;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
