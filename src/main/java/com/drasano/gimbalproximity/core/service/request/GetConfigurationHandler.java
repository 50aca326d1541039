/*
 * Fetches a receiver's configuration with a GET on a URL built from its UUID and version, sets the
 * requested version on the response body, and passes it to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class GetConfigurationHandler extends ApiRequest<ProximityGetConfigurationRequest, ProximityGetConfigurationResponse>
{
    @Override
    public void process( ProximityGetConfigurationRequest request, ResponseCallback<ProximityGetConfigurationResponse> callback, RestTemplate restTemplate )
    {
        String url = receiverConfigurationUrl(request.getReceiverUUID(), request.getVersion());
        ResponseEntity<ProximityGetConfigurationResponse> responseEntity = restTemplate.getForEntity(url, ProximityGetConfigurationResponse.class);
        ProximityGetConfigurationResponse response = responseEntity.getBody();
        // Taken from the request, not the reply, so a request for version "7" always yields a
        // response marked "7".
        response.setVersion( request.getVersion() );
        callback.onSuccess( response );
    }
}
