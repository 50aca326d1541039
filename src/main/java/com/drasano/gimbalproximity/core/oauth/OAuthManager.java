/*
 * Lazily creates the single shared OAuthManager: getInstance checks without locking, and the
 * synchronized createInstance re-checks null before constructing it.
 */
package com.drasano.gimbalproximity.core.oauth;

public final class OAuthManager
{
    private static OAuthManager instance;

    public static OAuthManager getInstance()
    {
        if(instance == null)
        {
            createInstance();
        }

        return instance;
    }

    private static synchronized void createInstance()
    {
        if(instance == null)
        {
            instance = new OAuthManager();
        }
    }

}
