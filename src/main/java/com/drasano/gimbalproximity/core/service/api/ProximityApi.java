/*
 * Declares the proximity service calls as asynchronous operations: each takes a request, or plain
 * identifiers, plus a ResponseCallback, and returns nothing, so results arrive only through the
 * callback. ProximityApiImpl implements each one by handing the request to a matching handler.
 */
package com.drasano.gimbalproximity.core.service.api;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenRequest;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenResponse;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataRequest;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataResponse;
import com.drasano.gimbalproximity.core.service.protocol.EmptyResponse;
import com.drasano.gimbalproximity.core.service.protocol.PostSightingsRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationResponse;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfiguratonVersionResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserResponse;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;

public interface ProximityApi
{
    void register( RegisterRequest request, ResponseCallback<RegisterResponse> callback );

    /**
     * The implementation posts to the URL of the receiver id held in the context credentials, not
     * one taken from the request.
     */
    void postSightings( PostSightingsRequest request, ResponseCallback<EmptyResponse> listener );

    void requestAuthToken( AuthTokenRequest request, ResponseCallback<AuthTokenResponse> listener );

    /**
     * Needs the stored auth token; with none, the callback gets an authorization error and nothing
     * is sent.
     */
    void resolveReceiverTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> listener );

    /**
     * The only resolve variant with no auth token; its URL depends on the sighting's service id.
     */
    void resolveTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> listener);

    /**
     * Also needs the auth token, but resolves through the lookahead URL instead of the resolve
     * URL.
     */
    void resolveSightingTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback );

    void registerUser( RegisterUserRequest request, ResponseCallback<RegisterUserResponse> callback );

    void getConfigurationVersion( String receiverUUID, ResponseCallback<ProximityGetConfiguratonVersionResponse> callback );

    void getConfiguration( String version, String receiverUUID, ResponseCallback<ProximityGetConfigurationResponse> callback );

    void deleteSessionData( DeleteSessionDataRequest request, ResponseCallback<DeleteSessionDataResponse> callback );
}
