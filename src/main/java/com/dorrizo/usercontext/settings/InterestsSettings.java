package com.dorrizo.usercontext.settings;

import android.content.Context;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeNotifier;
import com.dorrizo.usercontext.listeners.ConnectorPermissionDispatcher;
import com.dorrizo.usercontext.service.prefs.Preferences2;

/**
 * The user's permission to build an interest profile, kept in preferences. Every change is passed
 * to the permission change listeners.
 */
public class InterestsSettings extends Preferences2 implements com.dorrizo.usercontext.core.InterestsSettings, ConnectorPermissionChangeNotifier {
    private static final String PREFS_NAME = "InterestsSettings";
    private static final String PERMISSION_KEY = "permission_granted";

    private final ConnectorPermissionDispatcher dispatcher = new ConnectorPermissionDispatcher();

    public InterestsSettings(Context context) {
        super(context, PREFS_NAME);
    }

    @Override
    public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        dispatcher.addListener(listener);
    }

    public boolean isPermissionGranted() {
        return getBoolean(PERMISSION_KEY);
    }

    /**
     * The interests features are enabled while the permission is granted.
     */
    @Override
    public boolean isEnabled() {
        return isPermissionGranted();
    }

    public void setPermissionGranted(boolean granted) {
        putBoolean(PERMISSION_KEY, granted);
        dispatcher.dispatchPermissionChanged(granted);
    }

    public void revokePermissions() {
        setPermissionGranted(false);
    }
}
