package com.dorrizo.usercontext.settings;

import android.content.Context;

/**
 * The user's permission to build an interest profile.
 */
public class InterestsSettings extends PermissionSettings implements com.dorrizo.usercontext.core.InterestsSettings {

    public InterestsSettings(Context context) {
        super(context, "InterestsSettings");
    }
}
