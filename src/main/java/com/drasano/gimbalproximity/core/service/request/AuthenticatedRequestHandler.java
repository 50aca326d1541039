/*
 * Base for requests that need an auth token: process checks the token given at construction and
 * only then runs the subclass's execute; otherwise it sends the requires-authorization error code
 * to the callback with no network call.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.ralrelix.proximity.ProximityError;
import com.drasano.gimbalproximity.ResponseCallback;

import org.springframework.web.client.RestTemplate;

public abstract class AuthenticatedRequestHandler<T, V> extends ApiRequest<T, V> {

    protected String authToken;

    public AuthenticatedRequestHandler(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public final void process( T request, ResponseCallback<V> callback, RestTemplate restTemplate )
    {
        // null and "" both count as missing.
        if ( authToken != null && authToken.length() != 0 ) {
            execute(request, callback, restTemplate);
        } else {
            callback.onError( ProximityError.PROXIMITY_REQUIRES_AUTHORIZATION.getCode(), "AuthToken can not be null or empty" );
        }
    }

    public abstract void execute( T request, ResponseCallback<V> callback, RestTemplate restTemplate );

}
