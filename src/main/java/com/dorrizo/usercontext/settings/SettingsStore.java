package com.dorrizo.usercontext.settings;

import android.content.Context;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeNotifier;
import com.dorrizo.usercontext.listeners.ConnectorPermissionDispatcher;
import com.dorrizo.usercontext.service.prefs.Preferences2;

/**
 * The user's location permissions (granted, and the extended permission), kept in preferences.
 * Every change is passed to the permission change listeners.
 */
public class SettingsStore extends Preferences2 implements com.dorrizo.usercontext.internal.SettingsStore, ConnectorPermissionChangeNotifier {
    private static final String PREFS_NAME = "GeofenceSettings";
    private static final String PERMISSION_KEY = "permission_granted";
    private static final String EXTENDED_PERMISSION_KEY = "extended_permission_granted";

    private final ConnectorPermissionDispatcher dispatcher = new ConnectorPermissionDispatcher();

    public SettingsStore(Context context) {
        super(context, PREFS_NAME);
    }

    @Override
    public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        dispatcher.addListener(listener);
    }

    public boolean isPermissionGranted() {
        return getBoolean(PERMISSION_KEY);
    }

    public boolean isExtendedPermissionGranted() {
        return getBoolean(EXTENDED_PERMISSION_KEY);
    }

    /**
     * The location features are enabled while the permission is granted.
     */
    @Override
    public boolean isEnabled() {
        return isPermissionGranted();
    }

    public void setPermissions(boolean granted, boolean extendedGranted) {
        putBoolean(PERMISSION_KEY, granted);
        putBoolean(EXTENDED_PERMISSION_KEY, extendedGranted);
        dispatcher.dispatchPermissionChanged(granted);
    }

    public void revokePermissions() {
        setPermissions(false, false);
    }
}
