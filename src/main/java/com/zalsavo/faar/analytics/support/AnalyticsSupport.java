package com.zalsavo.faar.analytics.support;

/**
 * Names the analytics area (its loggers go by this class name).
 */
public final class AnalyticsSupport {

    private AnalyticsSupport() {
    }
}
