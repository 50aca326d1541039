/*
 * Possible outcomes of an OAuth flow: success, cancellation, or an error at one stage.
 */
package com.drasano.gimbalproximity.core.oauth;

public enum OAuthResult
{
    OAUTH_SUCCESS,
    OAUTH_CANCELLATION,
    OAUTH_REQUEST_TOKEN_ERROR,
    OAUTH_AUTHORIZATION_ERROR,
    OAUTH_ACCESS_TOKEN_ERROR
}
