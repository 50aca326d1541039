package com.zalsavo.faar.service.location.geofence;

/**
 * The geofence service as the plugins see it: they hand it the user's location permissions.
 */
public interface LocationListener2 {

    void setPermissions(boolean permissionGranted, boolean extendedPermissionGranted);
}
