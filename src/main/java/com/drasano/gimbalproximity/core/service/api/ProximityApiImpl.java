/*
 * Lazily built singleton client for the proximity service. It owns one RestTemplate, set up once
 * with 60-second timeouts and a JSON converter, and each API method creates a new handler for its
 * request and passes that template to the handler's sendAsync. Methods that need a receiver id or
 * auth token read them from the ProximityContext credentials at call time and give them to the
 * handler's constructor, so a request keeps the value it was created with even if the credentials
 * later change.
 */
package com.drasano.gimbalproximity.core.service.api;

import com.ralrelix.android.http.JsonMapperMessageConverter;
import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.common.json.mapper.JsonMapperFactory;
import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenRequest;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenResponse;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataRequest;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataResponse;
import com.drasano.gimbalproximity.core.service.protocol.EmptyResponse;
import com.drasano.gimbalproximity.core.service.protocol.PostSightingsRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityConfigurationVersionRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationRequest;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationResponse;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfiguratonVersionResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserResponse;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;
import com.drasano.gimbalproximity.core.service.request.AuthTokenHandler;
import com.drasano.gimbalproximity.core.service.request.DeleteSessionDataHandler;
import com.drasano.gimbalproximity.core.service.request.GetConfigurationHandler;
import com.drasano.gimbalproximity.core.service.request.GetConfigurationVersionHandler;
import com.drasano.gimbalproximity.core.service.request.PostSightingsHandler;
import com.drasano.gimbalproximity.core.service.request.RegisterHandler;
import com.drasano.gimbalproximity.core.service.request.RegisterUserHandler;
import com.drasano.gimbalproximity.core.service.request.ResolveReceiverTransmittersHandler;
import com.drasano.gimbalproximity.core.service.request.ResolveSightingTransmittersHandler;
import com.drasano.gimbalproximity.core.service.request.ResolveTransmittersRequestHandler;
import com.zalsavo.faar.json.JsonMapper;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ProximityApiImpl implements ProximityApi
{
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed client once
     * another thread has stored it.
     */
    private static volatile ProximityApi instance = null;
    /**
     * Shared by every handler this client creates; assigned only in the constructor.
     */
    private RestTemplate restTemplate;

    private ProximityApiImpl() {
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

        // Values are in milliseconds: 60000 gives up to 60 seconds to connect and, separately, up
        // to 60 seconds waiting for data on a read.
        requestFactory.setConnectTimeout(60000);
        requestFactory.setReadTimeout(60000);
        restTemplate = new RestTemplate(requestFactory);
        JsonMapper mapper = JsonMapperFactory.getMapper();

        // add appends after the template's default converters, and RestTemplate uses the first
        // converter that accepts a type, so this one handles only types the earlier ones decline.
        restTemplate.getMessageConverters().add(new JsonMapperMessageConverter(mapper));
    }

    public static ProximityApi getInstance()
    {
        // Fast path without a lock; only calls made while instance is still null go on to the
        // synchronized createInstance.
        if(instance == null)
        {
            createInstance();
        }

        return instance;
    }

    private static synchronized void createInstance() {
        // Checked again under the class lock because two threads can both pass the outer check;
        // this keeps it to one construction.
        if(instance == null)
        {
            instance = new ProximityApiImpl();
        }
    }

    @Override
    public final void register( RegisterRequest request, ResponseCallback<RegisterResponse> callback ) {
        // A handler is built per call, so per-request values such as a receiver id or token are
        // never shared between calls.
        RegisterHandler requestHandler = new RegisterHandler();
        requestHandler.sendAsync(request, callback, restTemplate);
    }

    @Override
    public final void postSightings( PostSightingsRequest request, ResponseCallback<EmptyResponse> callback ) {
        // Sightings go to the URL for this stored receiver id; nothing in the request chooses the
        // receiver.
        String receiverId = ProximityContext.getInstance().getCredentials().getReceiverId();
        PostSightingsHandler requestHandler = new PostSightingsHandler(receiverId);
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void requestAuthToken( AuthTokenRequest request, ResponseCallback<AuthTokenResponse> callback ) {
        AuthTokenHandler requestHandler = new AuthTokenHandler();
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void resolveReceiverTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback ) {
        // No token check here: a null or empty token reaches the authenticated handler, which
        // reports an authorization error to the callback instead of sending.
        String authToken = ProximityContext.getInstance().getCredentials().getAuthToken();
        ResolveReceiverTransmittersHandler requestHandler = new ResolveReceiverTransmittersHandler(authToken);
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void resolveTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback ) {
        // Unlike the other two resolve calls, no auth token is read; the handler picks its URL
        // from the sighting's service id.
        ResolveTransmittersRequestHandler requestHandler = new ResolveTransmittersRequestHandler();
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void resolveSightingTransmitters( ResolveTransmittersRequest request, ResponseCallback<ResolveTransmittersResponse> callback ) {
        // Same token lookup as resolveReceiverTransmitters; only the handler, and so the URL it
        // builds, differs.
        String authToken = ProximityContext.getInstance().getCredentials().getAuthToken();
        ResolveSightingTransmittersHandler requestHandler = new ResolveSightingTransmittersHandler(authToken);
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void registerUser( RegisterUserRequest request, ResponseCallback<RegisterUserResponse> callback ) {
        RegisterUserHandler requestHandler = new RegisterUserHandler();
        requestHandler.sendAsync( request, callback, restTemplate );
    }

    @Override
    public final void getConfigurationVersion(String receiverUUID, ResponseCallback<ProximityGetConfiguratonVersionResponse> callback) {
        // The UUID is wrapped only so the handler can build the URL from it and copy it onto the
        // response.
        ProximityConfigurationVersionRequest requestObject = new ProximityConfigurationVersionRequest();
        requestObject.setReceiverUUID(receiverUUID);
        GetConfigurationVersionHandler requestHandler = new GetConfigurationVersionHandler();
        requestHandler.sendAsync( requestObject, callback, restTemplate );
    }

    @Override
    public final void getConfiguration(String version, String receiverUUID, ResponseCallback<ProximityGetConfigurationResponse> callback) {
        // Both values go into the URL, and the handler also copies the version onto the response.
        ProximityGetConfigurationRequest requestObject = new ProximityGetConfigurationRequest();
        requestObject.setReceiverUUID(receiverUUID);
        requestObject.setVersion(version);
        GetConfigurationHandler requestHandler = new GetConfigurationHandler();
        requestHandler.sendAsync( requestObject, callback, restTemplate );
    }

    @Override
    public final void deleteSessionData( DeleteSessionDataRequest request, ResponseCallback<DeleteSessionDataResponse> callback ) {
        DeleteSessionDataHandler requestHandler = new DeleteSessionDataHandler();
        requestHandler.sendAsync( request, callback, restTemplate );
    }

}
