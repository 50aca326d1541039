package com.zalsavo.faar.service.user.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.user.UserResetListener;
import com.zalsavo.faar.service.user.UserStatus;
import com.dorrizo.usercontext.content.notifier.ContentNotifierListener;
import com.dorrizo.usercontext.converters.ContentEventConverter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's account: registered with the service by enable(), which keeps the user and organization
 * ids the service gives, deleted from the device by reset(). The state is kept in preferences.
 */
public class UserService implements com.zalsavo.faar.service.user.account.UserService,
        com.zalsavo.faar.service.user.impl.UserService,
        com.zalsavo.faar.service.user.session.UserService,
        UserStatus {

    private static final String PREFERENCES = "com.zalsavo.faar.user";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ORGANIZATION_ID = "organizationId";

    /** The registration as sent (the app) and as answered (the ids). */
    private static final class Account {
        String app;
        Long id;
        Long organizationId;
    }

    private final Context context;
    private final SharedPreferences preferences;
    private final RestClientWrapper rest;
    private final CopyOnWriteArrayList<UserResetListener> resetListeners = new CopyOnWriteArrayList<UserResetListener>();
    private final ContentEventConverter contentEventConverter = new ContentEventConverter();
    private volatile ContentNotifierListener contentNotifierListener;

    public UserService(Context context, RestClientWrapper rest) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.rest = rest;
    }

    /** Registers the user for this app with the service (once), then enables the service. */
    public void enable(final ServiceCallback<Void> callback) {
        if (hasUser()) {
            enabled(callback);
            return;
        }
        final Account registration = new Account();
        registration.app = context.getPackageName();
        // the ids are kept on the wrapper's thread, so the calls made after this one see them
        rest.call(client -> {
            Account account = client.post("users", registration, Account.class);
            preferences.edit().putLong(KEY_USER_ID, account.id)
                    .putLong(KEY_ORGANIZATION_ID, account.organizationId).apply();
            return account;
        }, new ServiceCallback<Account>() {
            @Override
            public void success(Account account) {
                enabled(callback);
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                callback.failure(errorCode, errorMessage);
            }
        });
    }

    private void enabled(ServiceCallback<Void> callback) {
        preferences.edit().putBoolean(KEY_ENABLED, true).apply();
        callback.success(null);
    }

    /** Deletes the user and tells the reset listeners. */
    public void reset() {
        preferences.edit().clear().apply();
        for (UserResetListener listener : resetListeners) {
            listener.onUserReset();
        }
    }

    /** The id the service gave the user, or null before the registration. */
    public Long getUserId() {
        return hasUser() ? preferences.getLong(KEY_USER_ID, 0L) : null;
    }

    @Override
    public boolean hasUser() {
        return preferences.contains(KEY_USER_ID);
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
    public void setContentNotifierListener(ContentNotifierListener listener) {
        contentNotifierListener = listener;
    }

    /** A content event the service pushed (PushMessageReceiver), handed to the session's listener. */
    public void onContentPushed(EventContent content) {
        ContentNotifierListener listener = contentNotifierListener;
        if (listener != null) {
            listener.onContentEvent(contentEventConverter.convert(content));
        }
    }

    @Override
    public boolean isLoggedIn() {
        return hasUser();
    }
}
