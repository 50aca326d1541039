/*
 * Looks up the configuration version for a receiver with a GET on a URL built from its UUID, then
 * sets that UUID on the response body before passing it to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.ProximityConfigurationVersionRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfiguratonVersionResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class GetConfigurationVersionHandler extends ApiRequest<ProximityConfigurationVersionRequest, ProximityGetConfiguratonVersionResponse>
{
    @Override
    public void process( ProximityConfigurationVersionRequest request, ResponseCallback<ProximityGetConfiguratonVersionResponse> callback, RestTemplate restTemplate )
    {
        String url = configurationUrl(request.getReceiverUUID());
        ResponseEntity<ProximityGetConfiguratonVersionResponse> responseEntity = restTemplate.getForEntity(url, ProximityGetConfiguratonVersionResponse.class);
        ProximityGetConfiguratonVersionResponse response = responseEntity.getBody();
        // Setting the UUID from the request lets a caller with several lookups in flight match
        // each response to its receiver, whatever the body held.
        response.setReceiverUUID( request.getReceiverUUID() );
        callback.onSuccess( response );
    }
}
