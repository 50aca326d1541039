/*
 * Holds the access token that ScanManagerImpl.authorize stores in the session credentials.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * The OAuth token the server grants.
 */
public class AuthTokenResponse
{
    private String accessToken;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }
}
