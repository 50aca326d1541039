package com.zalsavo.faar.service.push;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.core.UserService;

/**
 * Push registration: keeps the sender id the app registers for, gets the app's registration id from the
 * push service and hands it to the user-context service for the current user, which then sends the
 * user's content events as pushes (PushMessageReceiver).
 */
public class PushRegistrationClient {

    private static final String PREFERENCES = "com.zalsavo.faar.push";
    private static final String KEY_SENDER_ID = "senderId";

    /** The registration as the service takes it. */
    private static final class Registration {
        String registrationId;
    }

    private final Context context;

    public PushRegistrationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(final String senderId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_SENDER_ID, senderId).apply();
        FaarServices services = FaarServices.get(context);
        final UserService users = services.getUserService();
        // the push service blocks, so it is asked on the wrapper's thread, after the calls made before
        services.getRestClientWrapper().call(client -> {
            Registration registration = new Registration();
            registration.registrationId = GoogleCloudMessaging.getInstance(context).register(senderId);
            return client.post("users/" + users.getUserId() + "/push_registration", registration, Void.class);
        }, new ServiceCallback<Void>() {
            @Override
            public void success(Void result) {
            }

            /** The wrapper has logged it; the next registration tries again. */
            @Override
            public void failure(int errorCode, String errorMessage) {
            }
        });
    }
}
