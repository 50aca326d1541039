// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: a tracker for one tracking
// id. The code sends it no hits, so it has nothing to keep.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }
}
