package com.dorrizo.usercontext.plugin.privacy;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.service.PrivacyControl;
import com.dorrizo.usercontext.settings.SettingsStore;

/**
 * The privacy switch of the places (geofence) plugin, over the location settings store.
 */
public final class GeofencePrivacyControl implements PrivacyControl {
    private final SettingsStore settings;

    public GeofencePrivacyControl(Context context) {
        settings = SdkFactory.getSettingsStore(context);
    }

    @Override
    public String getName() {
        return "Places";
    }

    @Override
    public boolean isGranted() {
        return settings.isPermissionGranted();
    }

    @Override
    public boolean isEnabled() {
        return settings.isEnabled();
    }
}
