// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: a tracker for one tracking
// id. The code sends it no hits, so it only keeps its id.
package com.google.android.gms.analytics;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
