package com.dorrizo.usercontext.plugin.privacy;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.service.PrivacyControl;

/**
 * The privacy switch of the interests plugin, over the interests settings.
 */
public final class InterestsPrivacyControl extends PrivacyControl {

    public InterestsPrivacyControl(Context context) {
        super("Interests", SdkFactory.getInterestsSettings(context));
    }
}
