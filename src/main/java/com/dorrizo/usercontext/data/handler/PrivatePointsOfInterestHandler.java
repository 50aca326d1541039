/*
 * Hands out the device's learned points of interest, but only after checking location permission.
 * The answer comes synchronously on the caller's thread.
 */
package com.dorrizo.usercontext.data.handler;

import com.qlabs.poi.PointOfInterestSource;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * Returns the points of interest learned on the device, when location use is permitted.
 */
public final class PrivatePointsOfInterestHandler {
    private final PointOfInterestSource source;
    private final LocationListener2 locationSettings;

    public PrivatePointsOfInterestHandler(PointOfInterestSource source, LocationListener2 locationSettings) {
        this.source = source;
        this.locationSettings = locationSettings;
    }

    public final void fetchPointsOfInterest(Callback<List<PrivatePointOfInterest>> callback) {
        // The permission check comes before the source is read, so without permission the source
        // is never queried.
        if (!locationSettings.hasLocationPermission()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
            return;
        }
        // The source's list is passed to the callback as it comes, with no mapping or filtering.
        callback.success(source.getPointsOfInterest());
    }
}
