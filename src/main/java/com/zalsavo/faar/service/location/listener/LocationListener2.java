package com.zalsavo.faar.service.location.listener;

/**
 * The location settings: permission, availability and the location and place-detection switches.
 */
public interface LocationListener2 {

    boolean hasLocationPermission();

    boolean isLocationAvailable();

    boolean isPlaceEventsEnabled();

    boolean isLocationActive();

    void setLocationActive(boolean active);

    boolean isPlaceDetectionActive();

    void setPlaceDetectionActive(boolean active);
}
