// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity (the add-on is a device
// library, not served): a plain Activity that hosts a stand-in MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
