package com.dorrizo.usercontext.impl;

import android.content.Context;

/**
 * The interests settings as the SDK factory hands them out, one per process.
 */
public final class InterestsSettings extends com.dorrizo.usercontext.settings.InterestsSettings {

    public InterestsSettings(Context context) {
        super(context);
    }
}
