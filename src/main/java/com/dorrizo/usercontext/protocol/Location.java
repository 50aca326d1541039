/*
 * A mutable coordinate pair whose fields stay 0.0 until set. toString prints it as "(lat, lon)",
 * e.g. "(52.5, 13.4)", the form the polygon fence's text is built from.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A point given by latitude and longitude.
 */
public class Location {
    private double latitude;
    private double longitude;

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

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
