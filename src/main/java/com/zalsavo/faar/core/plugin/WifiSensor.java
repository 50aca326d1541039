/*
 * Reports Wi-Fi as on when the Wi-Fi manager exists and says Wi-Fi is enabled. Its action opens
 * the Wi-Fi settings page.
 */
package com.zalsavo.faar.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Wi-Fi, which sharpens locations indoors: on when Wi-Fi is on.
 */
public class WifiSensor extends SettingsSensor {

    public WifiSensor(Activity activity) {
        super(activity, "Wi-Fi", Settings.ACTION_WIFI_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        // Looks up the service through the application context rather than through the activity
        // itself.
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
