package com.dorrizo.usercontext.service;

import android.content.Context;

/**
 * The services as the push registration sees them.
 */
public interface PushNotificationService {
    /**
     * The configuration the push registration client is built with (the application context).
     */
    Context getPushConfig();
}
