/*
 * Holds only the context and looks up the process-wide services through FaarServices.get on each
 * call, so each getter goes through that lookup instead of keeping a reference.
 */
package com.dorrizo.usercontext.service;

import android.content.Context;

import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.location.geofence.LocationListener2;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;

/**
 * Gives the plugins the geofence and profile permission services of the process-wide services.
 */
public class ServiceFactory {
    private final Context context;

    public ServiceFactory(Context context) {
        this.context = context;
    }

    public LocationListener2 getGeofenceService() {
        return FaarServices.get(context).getGeofenceService();
    }

    public ProfilePermissionService getProfilePermissionService() {
        return FaarServices.get(context).getProfilePermissionService();
    }
}
