// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move; the stand-in map
// keeps only where the camera points (a zoom moves nothing it keeps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
