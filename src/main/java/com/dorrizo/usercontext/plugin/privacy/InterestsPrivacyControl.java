package com.dorrizo.usercontext.plugin.privacy;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.settings.InterestsSettings;
import com.dorrizo.usercontext.service.PrivacyControl;

/**
 * The privacy switch of the interests plugin, over the interests settings.
 */
public final class InterestsPrivacyControl implements PrivacyControl {
    private final InterestsSettings settings;

    public InterestsPrivacyControl(Context context) {
        settings = SdkFactory.getInterestsSettings(context);
    }

    @Override
    public String getName() {
        return "Interests";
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
