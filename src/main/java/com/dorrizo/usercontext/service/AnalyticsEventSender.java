package com.dorrizo.usercontext.service;

/**
 * The analytics sender as the analytics connector receives it.
 */
public interface AnalyticsEventSender extends com.dorrizo.usercontext.analytics.AnalyticsEventSender {
}
