package com.zalsavo.faar.service.push;

import android.content.Context;

/**
 * Push registration: keeps the sender id the app registers for.
 */
public class PushRegistrationClient {

    private static final String PREFERENCES = "com.zalsavo.faar.push";
    private static final String KEY_SENDER_ID = "senderId";

    private final Context context;

    public PushRegistrationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(String senderId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_SENDER_ID, senderId).apply();
    }
}
