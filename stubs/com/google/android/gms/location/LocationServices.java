// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the entry points of
// the fused location and geofencing stand-ins, which work on android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
