package com.zalsavo.faar.service.location.listener;

/**
 * Receives the device's location fixes.
 */
public interface LocationListener {

    void onLocationChanged(android.location.Location location);
}
