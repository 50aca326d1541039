/*
 * Resolves transmitters with no auth token: picks one of two resolve URLs by the sighting's
 * service id, builds it from payload and receiver UUID, GETs it, and passes the response with the
 * sighting attached to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;

import org.springframework.web.client.RestTemplate;

public final class ResolveTransmittersRequestHandler extends ApiRequest<ResolveTransmittersRequest, ResolveTransmittersResponse>
{
    @Override
    public void process( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback, RestTemplate restTemplate )
    {
        // Replaced on both branches below, so the empty value is never requested.
        String url = "";

        // Only an exact, case-sensitive "FEFD" selects the Gen4 URL; any other id, even "fefd",
        // uses the default one.
        if(request.getSighting().getServiceId().equals( "FEFD" ))
        {
            url = transmitterResolveGen4Url(request.getPayload(), request.getReceiverUuid() );
        }
        else
        {
            url = transmitterResolveUrl(request.getPayload(), request.getReceiverUuid() );
        }

        ResolveTransmittersResponse response = restTemplate.getForObject( url, ResolveTransmittersResponse.class );
        // attach the request sighting to the response
        response.setSighting( request.getSighting() );
        callback.onSuccess( response );
    }
}
