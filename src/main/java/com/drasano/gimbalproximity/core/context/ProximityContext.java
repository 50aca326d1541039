/*
 * Holds the process-wide session state in one lazily created instance: the Android context and the
 * listener, both set from outside, and a Credentials object that ScanManagerImpl fills during a
 * sync and OAuthWebView updates with a new token. Context and listener start null and are plain
 * fields, while each credential is volatile.
 */
package com.drasano.gimbalproximity.core.context;

import android.content.Context;

import com.ralrelix.proximity.ProximityListener;

/**
 * The state of the proximity session: the application context, the credentials and the listener
 * that startService was given.
 */
public final class ProximityContext
{
    private static ProximityContext instance;

    /**
     * Final and created with the instance, so callers may keep the reference and still see later
     * updates.
     */
    private final Credentials credentials = new Credentials();
    private Context context;
    private ProximityListener listener;

    private ProximityContext()
    {
    }

    public static synchronized ProximityContext getInstance()
    {
        if (instance == null)
        {
            instance = new ProximityContext();
        }
        return instance;
    }

    /**
     * Never null.
     */
    public Credentials getCredentials()
    {
        return credentials;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public ProximityListener getListener()
    {
        return listener;
    }

    public void setListener(ProximityListener listener)
    {
        this.listener = listener;
    }

    /**
     * The app's key and secret, the receiver id the server gave and the current auth token.
     */
    public static final class Credentials
    {
        /**
         * Volatile so a value written on one thread is seen by readers on others; each field is
         * visible on its own, so a reader may see a new receiver id with an old token.
         */
        private volatile String apiKey;
        private volatile String apiSecret;
        private volatile String receiverId;
        /**
         * Null means none yet: ScanManagerImpl.authorize requests a token only while this is null,
         * and a null receiverId likewise triggers registration.
         */
        private volatile String authToken;

        public String getApiKey()
        {
            return apiKey;
        }

        public void setApiKey(String apiKey)
        {
            this.apiKey = apiKey;
        }

        public String getApiSecret()
        {
            return apiSecret;
        }

        public void setApiSecret(String apiSecret)
        {
            this.apiSecret = apiSecret;
        }

        public String getReceiverId()
        {
            return receiverId;
        }

        public void setReceiverId(String receiverId)
        {
            this.receiverId = receiverId;
        }

        public String getAuthToken()
        {
            return authToken;
        }

        public void setAuthToken(String authToken)
        {
            this.authToken = authToken;
        }
    }
}
