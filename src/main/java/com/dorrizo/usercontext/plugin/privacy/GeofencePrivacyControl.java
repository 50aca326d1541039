package com.dorrizo.usercontext.plugin.privacy;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.service.PrivacyControl;

/**
 * The privacy switch of the places (geofence) plugin, over the location settings store.
 */
public final class GeofencePrivacyControl extends PrivacyControl {

    public GeofencePrivacyControl(Context context) {
        super("Places", SdkFactory.getSettingsStore(context));
    }
}
