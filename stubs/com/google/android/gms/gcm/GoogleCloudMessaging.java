// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served, and there
// is no push server here): register gives the registration id of this app for the sender ids, the same id
// for the same app and senders, as the push service does for an installed app.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GoogleCloudMessaging(app != null ? app : context);
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder key = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            key.append('|').append(senderId);
        }
        UUID id = UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8));
        return "APA91b" + id.toString().replace("-", "");
    }
}
