/*
 * Stores the profile permission flag in preferences, where it defaults to false.
 */
package com.zalsavo.faar.service.profile.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The profile permission, kept in the SDK's preferences (off until granted).
 */
public final class StoredProfilePermissionService implements ProfilePermissionService {

    /**
     * This is the same file name RestProfileService uses, and its user reset removes only its own
     * keys, so the permission survives a reset.
     */
    private static final String PREFERENCES = "com.zalsavo.faar.profile";
    private static final String KEY_PERMISSION = "profilePermission";

    private final SharedPreferences preferences;

    public StoredProfilePermissionService(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasPermission() {
        // Returns false until setPermission has stored a value.
        return preferences.getBoolean(KEY_PERMISSION, false);
    }

    @Override
    public void setPermission(boolean permission) {
        // apply() writes to disk asynchronously, but a hasPermission call made right after already
        // reads the new value from memory.
        preferences.edit().putBoolean(KEY_PERMISSION, permission).apply();
    }
}
