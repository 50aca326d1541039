/*
 * Stand-in for the faar analytics backend (the code names no endpoint): each event is logged and kept
 * on the device (the latest 100), nothing is sent.
 */
package com.zalsavo.faar.service.analytics;

import com.qlabs.logging.SdkFactory;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.dorrizo.usercontext.service.AnalyticsEventSender;

import java.util.ArrayList;
import java.util.List;

public final class LocalAnalyticsEventSender implements AnalyticsEventSender {

    private static final AppLogger logger = SdkFactory.getLogger(LocalAnalyticsEventSender.class.getName());
    private static final int KEPT = 100;

    private final List<ClientEvent> sent = new ArrayList<ClientEvent>();

    @Override
    public synchronized void send(ClientEvent event) {
        logger.info("Analytics event {}", event);
        sent.add(event);
        if (sent.size() > KEPT) {
            sent.remove(0);
        }
    }

    /** The events sent so far, oldest first. */
    public synchronized List<ClientEvent> getSentEvents() {
        return new ArrayList<ClientEvent>(sent);
    }
}
