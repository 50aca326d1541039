/*
 * Registers a receiver by posting the request to the receivers path under the API base URL and
 * passing the mapped response to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.RegisterRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterResponse;

import java.util.HashMap;

import org.springframework.web.client.RestTemplate;

public final class RegisterHandler extends ApiRequest<RegisterRequest, RegisterResponse>
{
    @Override
    public void process( RegisterRequest request, ResponseCallback<RegisterResponse> callback, RestTemplate restTemplate )
    {
        String url = apiUrl( "receivers" );
        RegisterResponse response =
                restTemplate.postForObject( url, request, RegisterResponse.class, new HashMap<String, String>() );
        callback.onSuccess( response );
    }
}
