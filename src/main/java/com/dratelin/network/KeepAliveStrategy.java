/*
 * Keeps the default reading of the response's Keep-Alive header but replaces its negative "no
 * timeout given" result with a fixed fallback.
 */
package com.dratelin.network;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

public class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

    private int fallbackDuration;

    public KeepAliveStrategy(int fallbackDuration) {
        this.fallbackDuration = fallbackDuration;
    }

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);

        // For example, with no timeout in the response and fallbackDuration 30000, the default
        // returns -1 and 30000 is returned instead.
        if (keepAlive < 0) {
            keepAlive = fallbackDuration;
        }

        return keepAlive;
    }
}
