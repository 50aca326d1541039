/*
 * Stores one granted flag in a private preferences file named by the subclass, and tells the
 * listeners registered on this instance about each write. Every change to that flag goes through
 * setPermissionGranted, which saves first and dispatches second.
 */
package com.dorrizo.usercontext.settings;

import android.content.Context;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeNotifier;
import com.dorrizo.usercontext.listeners.ConnectorPermissionDispatcher;
import com.dorrizo.usercontext.service.prefs.Preferences2;

/**
 * A user's permission kept in preferences; the features are enabled while it is granted. Every
 * change is passed to the permission change listeners.
 */
public class PermissionSettings extends Preferences2 implements ConnectorPermissionChangeNotifier {
    private static final String PERMISSION_KEY = "permission_granted";

    /**
     * Each instance has its own dispatcher, so listeners added to another instance over the same
     * file are not told of writes made here.
     */
    private final ConnectorPermissionDispatcher dispatcher = new ConnectorPermissionDispatcher();

    PermissionSettings(Context context, String prefsName) {
        super(context, prefsName);
    }

    @Override
    public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        dispatcher.addListener(listener);
    }

    public boolean isPermissionGranted() {
        return getBoolean(PERMISSION_KEY);
    }

    public boolean isEnabled() {
        return isPermissionGranted();
    }

    public void setPermissionGranted(boolean granted) {
        putBoolean(PERMISSION_KEY, granted);
        // Runs after the synchronous commit, so a listener that reads isPermissionGranted sees the
        // new value. It runs even when the value is unchanged.
        dispatcher.dispatchPermissionChanged(granted);
    }

    public void revokePermissions() {
        setPermissionGranted(false);
    }
}
