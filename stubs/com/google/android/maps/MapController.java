// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController: sets the zoom and centre
// its MapView keeps.
package com.google.android.maps;

public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Levels run from 1 to 21, as on the v1 map; returns the level set. */
    public int setZoom(int zoomLevel) {
        mapView.zoomLevel = Math.max(1, Math.min(21, zoomLevel));
        return mapView.zoomLevel;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
    }
}
