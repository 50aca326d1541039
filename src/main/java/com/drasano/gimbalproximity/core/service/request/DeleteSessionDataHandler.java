/*
 * Deletes session data by posting the request to a cleanup URL built from its receiver id and
 * access token, then passes the mapped response to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataRequest;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataResponse;

import java.util.HashMap;

import org.springframework.web.client.RestTemplate;

public final class DeleteSessionDataHandler extends ApiRequest<DeleteSessionDataRequest, DeleteSessionDataResponse>
{
    @Override
    public void process( DeleteSessionDataRequest request, ResponseCallback<DeleteSessionDataResponse> callback, RestTemplate restTemplate )
    {
        String url = cleanupUrl(request.getReceiverId(), request.getAccessToken() );
        DeleteSessionDataResponse response =
                restTemplate.postForObject( url, request, DeleteSessionDataResponse.class, new HashMap<String, String>() );
        callback.onSuccess( response );
    }
}
