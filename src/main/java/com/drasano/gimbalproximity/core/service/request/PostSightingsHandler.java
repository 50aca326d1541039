/*
 * Posts a batch of sightings to the sightings URL of the receiver id given at construction, with a
 * gzip Content-Encoding header, and passes the response body to onSuccess.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.service.protocol.EmptyResponse;
import com.drasano.gimbalproximity.core.service.protocol.PostSightingsRequest;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class PostSightingsHandler extends ApiRequest<PostSightingsRequest, EmptyResponse>
{
    /**
     * Fixed for the handler's life; process builds the URL from it, not from the request.
     */
    private String receiverId;
    private static String contentEncodingHeader = "Content-Encoding";
    private static String gzipEncoding = "gzip";

    @Override
    public void process( PostSightingsRequest request, ResponseCallback<EmptyResponse> callback, RestTemplate restTemplate )
    {
        String url = receiverSightingsUrl(receiverId);

        HttpHeaders headers = new HttpHeaders();
        headers.add(contentEncodingHeader, gzipEncoding);
        // The headers ride with the serialized request in this entity; exchange sends both as one
        // POST.
        HttpEntity<PostSightingsRequest> httpEntity = new HttpEntity<PostSightingsRequest>(request, headers);

        ResponseEntity<EmptyResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, EmptyResponse.class, new HashMap<String, String>());
        EmptyResponse response = responseEntity.getBody();
        callback.onSuccess( response );
    }

    /**
     * No check is made on the id; it goes into the URL as given.
     */
    public PostSightingsHandler(String receiverId) {
        this.receiverId = receiverId;
    }

}
