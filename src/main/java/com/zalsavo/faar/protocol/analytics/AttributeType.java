package com.zalsavo.faar.protocol.analytics;

/**
 * Analytics event attribute names, by area.
 */
public final class AttributeType {

    private AttributeType() {
    }

    public enum USER_CONTEXT {
        PLACE_ID,
        PLACE_EVENT_TYPE,
        DWELL_TIME
    }
}
