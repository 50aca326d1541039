/*
 * Carries the grant type and the API key and secret that ScanManagerImpl.authorize sends to obtain
 * a token; the class has setters only.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Body of the OAuth token request: the app's client credentials.
 */
public class AuthTokenRequest
{
    private String grantType;
    private String clientId;
    private String clientSecret;

    public void setGrantType(String grantType)
    {
        this.grantType = grantType;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret)
    {
        this.clientSecret = clientSecret;
    }
}
