package com.dorrizo.usercontext.manager;

import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.user.impl.UserService;

/**
 * What the managers read from the device side: the location settings and whether the user has
 * enabled the service.
 */
public final class LocationFacade {
    private final LocationListener2 locationSettings;
    private final UserService enablement;

    public LocationFacade(LocationListener2 locationSettings, UserService enablement) {
        this.locationSettings = locationSettings;
        this.enablement = enablement;
    }

    public LocationListener2 getLocationSettings() {
        return locationSettings;
    }

    public boolean isEnabled() {
        return enablement.isEnabled();
    }
}
