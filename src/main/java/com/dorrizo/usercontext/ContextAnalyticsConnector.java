package com.dorrizo.usercontext;

import android.content.Context;

import com.zalsavo.faar.service.FaarServices;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.GimbalException;

/**
 * Connector for sending App events to the User Context service for analytics purposes
 * <p/>
 * Before sending events to the analytics service the enable method must be called on the {@link ContextCoreConnector}
 */
public class ContextAnalyticsConnector {

    private static InternalContextAnalyticsConnector internalConnector;

    /**
     * log an app event to the User Context service
     *
     */
    public static void log(Context context, AnalyticEvent e) throws GimbalException {
        FaarServices faarServices = FaarServices.get(context);
        // The internal connector is built on the first call and then reused, so the services taken
        // from the first context serve every later call.
        if (internalConnector == null) {
            internalConnector = new InternalContextAnalyticsConnector(faarServices.getUserService(), faarServices.getAnalyticsEventSender());
        }
        internalConnector.log(e);
    }
}
