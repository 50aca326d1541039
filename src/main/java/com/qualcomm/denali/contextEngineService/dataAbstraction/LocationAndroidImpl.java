package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * A location fix from the Android location service.
 */
public class LocationAndroidImpl {

    private final android.location.Location location;

    public LocationAndroidImpl(android.location.Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    /** The time of the fix, epoch ms. */
    public long getTime() {
        return location.getTime();
    }
}
