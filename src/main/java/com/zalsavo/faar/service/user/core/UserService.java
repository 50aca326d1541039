/*
 * Stand-in for the faar user account service (the code names no endpoint): the user is registered and
 * enabled on the device by enable(), deleted by reset(); the state is kept in preferences.
 */
package com.zalsavo.faar.service.user.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.user.UserResetListener;
import com.zalsavo.faar.service.user.UserStatus;
import com.dorrizo.usercontext.content.notifier.ContentNotifierListener;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserService implements com.zalsavo.faar.service.user.account.UserService,
        com.zalsavo.faar.service.user.impl.UserService,
        com.zalsavo.faar.service.user.session.UserService,
        UserStatus {

    private static final String PREFERENCES = "com.zalsavo.faar.user";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ORGANIZATION_ID = "organizationId";

    private final SharedPreferences preferences;
    private final CopyOnWriteArrayList<UserResetListener> resetListeners = new CopyOnWriteArrayList<UserResetListener>();
    private ContentNotifierListener contentNotifierListener;

    public UserService(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Registers the user on the device (once) and enables the service. */
    public void enable() {
        SharedPreferences.Editor editor = preferences.edit();
        if (!hasUser()) {
            editor.putString(KEY_USER_ID, UUID.randomUUID().toString());
        }
        editor.putBoolean(KEY_ENABLED, true).apply();
    }

    /** Deletes the user and tells the reset listeners. */
    public void reset() {
        preferences.edit().clear().apply();
        for (UserResetListener listener : resetListeners) {
            listener.onUserReset();
        }
    }

    @Override
    public boolean hasUser() {
        return preferences.getString(KEY_USER_ID, null) != null;
    }

    @Override
    public Long getOrganizationId() {
        return preferences.getLong(KEY_ORGANIZATION_ID, 0L);
    }

    @Override
    public com.zalsavo.faar.service.user.account.UserStatus getStatus() {
        if (!hasUser()) {
            return com.zalsavo.faar.service.user.account.UserStatus.USER_NOT_REGISTERED;
        }
        return preferences.getBoolean(KEY_ENABLED, false)
                ? com.zalsavo.faar.service.user.account.UserStatus.ENABLED
                : com.zalsavo.faar.service.user.account.UserStatus.DISABLED;
    }

    @Override
    public boolean isEnabled() {
        return getStatus() == com.zalsavo.faar.service.user.account.UserStatus.ENABLED;
    }

    @Override
    public boolean isActive() {
        return isEnabled();
    }

    @Override
    public void addResetListener(UserResetListener listener) {
        resetListeners.addIfAbsent(listener);
    }

    @Override
    public synchronized void setContentNotifierListener(ContentNotifierListener listener) {
        this.contentNotifierListener = listener;
    }

    @Override
    public boolean isLoggedIn() {
        return hasUser();
    }
}
