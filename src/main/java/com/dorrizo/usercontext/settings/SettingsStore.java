/*
 * Keeps the location permission in the "GeofenceSettings" file, with an extended flag written
 * beside it. Listeners receive only the granted value.
 */
package com.dorrizo.usercontext.settings;

import android.content.Context;

/**
 * The user's location permissions: granted, and the extended permission.
 */
public class SettingsStore extends PermissionSettings implements com.dorrizo.usercontext.internal.SettingsStore {
    private static final String EXTENDED_PERMISSION_KEY = "extended_permission_granted";

    public SettingsStore(Context context) {
        super(context, "GeofenceSettings");
    }

    public boolean isExtendedPermissionGranted() {
        return getBoolean(EXTENDED_PERMISSION_KEY);
    }

    public void setPermissions(boolean granted, boolean extendedGranted) {
        putBoolean(EXTENDED_PERMISSION_KEY, extendedGranted);
        // Runs after the extended flag is written, so listeners notified here already see both
        // values.
        setPermissionGranted(granted);
    }

    @Override
    public void revokePermissions() {
        setPermissions(false, false);
    }
}
