/*
 * Has no setters, so its fields are fixed once built. The no-argument constructor leaves every
 * field null. toString gives "name (lat, lon)", e.g. "Gym (1.5, 2.5)", and prints any null part as
 * "null".
 */
package com.dorrizo.usercontext.protocol;

/**
 * A place the user goes to often, as learned on the device.
 */
public class PrivatePointOfInterest {
    private String name;
    private Double latitude;
    private Double longitude;

    public PrivatePointOfInterest() {
    }

    public PrivatePointOfInterest(String name, Double latitude, Double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return name + " (" + latitude + ", " + longitude + ")";
    }
}
