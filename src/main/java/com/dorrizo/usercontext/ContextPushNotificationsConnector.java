package com.dorrizo.usercontext;

import android.content.Context;

import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.push.PushRegistrationClient;
import com.dorrizo.usercontext.service.PushNotificationService;

public class ContextPushNotificationsConnector {

    private static PushRegistrationClient client;

    /**
     * Register app for remote notification.
     *
     * @param context the context
     * @param senderId the sender id to register with
     */

    public static void registerForRemoteNotification(Context context, String senderId) {
        // The client is created once from the first context's push configuration. Later calls
        // reuse it and only register the sender id.
        if (client == null) {
            PushNotificationService pushService = FaarServices.get(context);
            client = new PushRegistrationClient(pushService.getPushConfig());
        }
        client.register(senderId);
    }
}
