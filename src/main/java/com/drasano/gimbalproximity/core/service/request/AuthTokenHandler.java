/*
 * Posts the request to the token path under the OAuth base URL and passes the mapped token
 * response to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenRequest;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenResponse;

import org.springframework.web.client.RestTemplate;

public final class AuthTokenHandler extends ApiRequest<AuthTokenRequest, AuthTokenResponse>
{
    @Override
    public void process( AuthTokenRequest request, ResponseCallback<AuthTokenResponse> callback, RestTemplate restTemplate )
    {
        String url = oauthUrl( "token" );
        // An HTTP error status or I/O failure throws here, so onSuccess is never called for a
        // failed exchange.
        AuthTokenResponse response =
                restTemplate.postForObject( url, request, AuthTokenResponse.class );
        callback.onSuccess( response );
    }
}
