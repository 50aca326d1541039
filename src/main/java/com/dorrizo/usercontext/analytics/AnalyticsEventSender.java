package com.dorrizo.usercontext.analytics;

import com.zalsavo.faar.protocol.analytics.ClientEvent;

/**
 * Sends analytics events to the User Context service.
 */
public interface AnalyticsEventSender {
    void send(ClientEvent event);
}
