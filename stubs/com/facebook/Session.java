// Stand-in for the Facebook SDK 3.x com.facebook.Session (a sign-in service, not rebuilt here). There is no
// Facebook login: opening a session succeeds at once, without login UI, and the state changes are posted to
// the session's callbacks on the main looper, as the SDK does. Permissions asked for are granted.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    private static final String SAVED_STATE = "com.facebook.Session.state";
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /** The session saved in the bundle by saveSession, or null when it holds none. */
    public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback,
            Bundle bundle) {
        if (bundle == null || bundle.getString(SAVED_STATE) == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
        ArrayList<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
        if (saved != null) {
            session.permissions.addAll(saved);
        }
        if (callback != null) {
            session.callbacks.add(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putString(SAVED_STATE, session.state.name());
            bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
        }
    }

    /** With login UI allowed, a new session becomes the active one and is opened. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        // Unlike the SDK, which also opens a session without login UI when a cached token has
        // loaded (CREATED_TOKEN_LOADED), this stub has no token cache, so false always gives null.
        if (!allowLoginUI) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final SessionState getState() {
        synchronized (callbacks) {
            return state;
        }
    }

    public final boolean isOpened() {
        return getState().isOpened();
    }

    public final boolean isClosed() {
        return getState().isClosed();
    }

    public final List<String> getPermissions() {
        synchronized (callbacks) {
            return Collections.unmodifiableList(new ArrayList<String>(permissions));
        }
    }

    public final void openForRead(OpenRequest openRequest) {
        synchronized (callbacks) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException(
                        "Session: an attempt was made to open a session that has a pending request.");
            }
            if (openRequest != null && openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
                callbacks.add(openRequest.callback);
            }
        }
        changeState(SessionState.OPENING);
        changeState(SessionState.OPENED);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        synchronized (callbacks) {
            if (!state.isOpened()) {
                throw new UnsupportedOperationException(
                        "Session: an attempt was made to request new permissions for a session that is not open.");
            }
            for (String permission : newPermissionsRequest.permissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /** No login activity is ever started, so there is no result of this session's to handle. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void changeState(final SessionState newState) {
        final List<StatusCallback> toCall;
        synchronized (callbacks) {
            state = newState;
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : toCall) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
