/*
 * Sends each analytics event as a POST to the events resource through the shared REST wrapper.
 * Success is ignored and a failure only logs a warning with the event and the error message, so
 * callers never learn the outcome.
 */
package com.zalsavo.faar.service.analytics;

import com.qlabs.logging.SdkFactory;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.dorrizo.usercontext.service.AnalyticsEventSender;

/**
 * Posts each analytics event to the service; one that cannot be posted is logged.
 */
public final class RestAnalyticsEventSender implements AnalyticsEventSender {

    private static final AppLogger logger = SdkFactory.getLogger(RestAnalyticsEventSender.class.getName());

    private final RestClientWrapper rest;

    public RestAnalyticsEventSender(RestClientWrapper rest) {
        this.rest = rest;
    }

    @Override
    public void send(final ClientEvent event) {
        // The lambda runs against the wrapped client, and Void.class is given because no response
        // body is read.
        rest.call(client -> client.post("events", event, Void.class), new ServiceCallback<Void>() {
            @Override
            public void success(Void result) {
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                logger.warn("Analytics event {} not sent: {}", event, errorMessage);
            }
        });
    }
}
