/*
 * Reports location as on when any enabled provider other than the passive one exists. Its action
 * opens the location source settings page.
 */
package com.zalsavo.faar.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;

/**
 * Location services: on when any location provider is on.
 */
public class LocationSensor extends SettingsSensor {

    public LocationSensor(Activity activity) {
        super(activity, "Location services", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        List<String> providers = manager.getProviders(true);
        // The passive provider only relays other providers' fixes, so it is left out of the count.
        // Enabled [passive, network] gives 2 > 1, which is true; [passive] alone gives 1 > 1,
        // which is false.
        return providers.size() > (providers.contains(LocationManager.PASSIVE_PROVIDER) ? 1 : 0);
    }
}
