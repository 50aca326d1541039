/*
 * Registers a user by posting the request to the users path of endpoints built from the current
 * proximity configuration, then passes the mapped response to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.config.ProximityConfigManager;
import com.drasano.gimbalproximity.core.endpoint.ServiceEndpoints;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserResponse;

import java.util.HashMap;

import org.springframework.web.client.RestTemplate;

public final class RegisterUserHandler extends ApiRequest<RegisterUserRequest, RegisterUserResponse>
{
    @Override
    public void process( RegisterUserRequest request, ResponseCallback<RegisterUserResponse> callback, RestTemplate restTemplate )
    {
        ProximityConfigManager configManager = ProximityConfigManager.getInstance();
        // Rebuilt from the config on every call, so a configuration change applies to the next
        // registration.
        ServiceEndpoints endpoints = new ServiceEndpoints(configManager.getConfig());
        // Joined with no separator added, so any slash between base URL and path must already be
        // in one of them.
        String url = endpoints.getBaseUrl() + endpoints.getUsersPath();
        RegisterUserResponse response =
                restTemplate.postForObject( url, request, RegisterUserResponse.class, new HashMap<String, String>() );
        callback.onSuccess( response );
    }
}
