/*
 * Resolves transmitters for a sighting through the lookahead URL: after the inherited token check
 * passes, execute GETs the URL built from the sighting and auth token and passes the response,
 * with the request's sighting attached, to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;

import org.springframework.web.client.RestTemplate;

public final class ResolveSightingTransmittersHandler extends AuthenticatedRequestHandler<ResolveTransmittersRequest, ResolveTransmittersResponse>
{
    @Override
    public void execute( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback, RestTemplate restTemplate )
    {
        String url = lookaheadUrl( request.getSighting(), authToken );
        ResolveTransmittersResponse response =
                restTemplate.getForObject( url, ResolveTransmittersResponse.class );
        // attach the request sighting to the response
        response.setSighting( request.getSighting() );
        callback.onSuccess( response );
    }

    /**
     * Only stores the token; the null or empty check happens in process.
     */
    public ResolveSightingTransmittersHandler(String authToken) {
        super(authToken);
    }
}
