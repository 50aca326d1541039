package com.zalsavo.faar.protocol.analytics;

/**
 * Analytics event types, by area.
 */
public final class EventType {

    private EventType() {
    }

    public enum USER_CONTEXT {
        PRIVATE_PLACE_EVENT
    }
}
