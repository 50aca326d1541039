/*
 * Reports GPS as enabled only when the location manager is available and its GPS provider is on.
 * Its action opens the location source settings page.
 */
package com.zalsavo.faar.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS: on when the GPS provider is on.
 */
public class GpsSensor extends SettingsSensor {

    public GpsSensor(Activity activity) {
        super(activity, "GPS", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
