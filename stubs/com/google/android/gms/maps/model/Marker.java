// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on the stand-in
// GoogleMap, which draws nothing; it keeps its position and title.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    /** Nothing is drawn, so there is no info window to show. */
    public void showInfoWindow() {
    }

    public String getTitle() {
        return title;
    }
}
