/*
 * Lazily builds one ContextCoreConnectorImpl and returns that same instance on every later call.
 */
package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.impl.ContextCoreConnectorImpl;

public class ContextCoreConnectorFactory {
    private static ContextCoreConnector instance = null;

    public static ContextCoreConnector get(Context context) {
        if (null == instance) {
            // The application context is stored rather than the caller's context.
            instance = new ContextCoreConnectorImpl(context.getApplicationContext());
        }
        return instance;
    }
}
