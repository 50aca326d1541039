/*
 * Validates an AnalyticEvent and turns it into a ClientEvent for the analytics sender. log first
 * asks the UserService whether the app is enabled, then requires a non-null event with a non-null
 * type. It copies the type, the time as decimal text and the attributes, and then sends the
 * result.
 */
package com.dorrizo.usercontext;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.user.impl.UserService;
import com.dorrizo.usercontext.service.AnalyticsEventSender;
import com.dorrizo.usercontext.converters.AnalyticEventConverter;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GimbalException;
import com.dorrizo.usercontext.protocol.InvalidParameterException;

public class InternalContextAnalyticsConnector {
    private UserService enablementChecker;
    private AnalyticsEventSender eventSender;

    public InternalContextAnalyticsConnector(UserService enablementChecker, AnalyticsEventSender eventSender) {
        this.enablementChecker = enablementChecker;
        this.eventSender = eventSender;
    }

    public void log(AnalyticEvent e) throws GimbalException {
        if (!enablementChecker.isEnabled()) {
            throw new AppNotEnabledException();
        }
        // A null event and a null type both fail here, but only after the enablement check, so a
        // disabled app gets AppNotEnabledException even when the input is also bad.
        boolean valid = e != null && e.getType() != null;
        if (!valid) {
            throw new InvalidParameterException(ContextConnectorError.INVALID_ARGUMENTS);
        }
        ClientEvent event = new ClientEvent();
        event.setType(e.getType());
        Long time = e.getTime();
        if (time != null) {
            // Example: a time of 1500 becomes the timestamp "1500"; a null time leaves the
            // timestamp unset.
            event.setTimestamp(time.toString());
        }
        new AnalyticEventConverter();
        AnalyticEventConverter.copyAttributes(e, event);
        eventSender.send(event);

    }
}
