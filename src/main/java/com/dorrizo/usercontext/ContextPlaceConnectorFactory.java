/*
 * Lazily creates a single ContextPlaceConnectorImpl; get is synchronized, so concurrent first
 * calls build only one, and later calls ignore their context.
 */
package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.impl.ContextPlaceConnectorImpl;

public class ContextPlaceConnectorFactory {
    private static ContextPlaceConnector instance = null;

    public synchronized static ContextPlaceConnector get(Context context) {
        if (null == instance) {
            instance = new ContextPlaceConnectorImpl(context);
        }
        return instance;
    }

}
