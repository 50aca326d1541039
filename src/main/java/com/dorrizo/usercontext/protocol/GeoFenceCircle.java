/*
 * Adds a centre and a radius to GeoFence and overrides toString to print them, in place of the
 * base class's hidden text.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A circular geofence: a centre and a radius in metres.
 */
public class GeoFenceCircle extends GeoFence {
    private double latitude;
    private double longitude;
    /**
     * Stored as an int with no range check, so a zero or negative value is kept as given.
     */
    private int radius;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "GeoFenceCircle [latitude=" + latitude + ", longitude=" + longitude + ", radius="
                + radius + "]";
    }
}
