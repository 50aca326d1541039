// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MyLocationOverlay: the overlay for the
// device's own position on a MapView. Nothing is drawn, and the code never enables it.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }
}
