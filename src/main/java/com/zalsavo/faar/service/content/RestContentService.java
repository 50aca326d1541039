/*
 * Implements the content operations over the REST API and addresses every request under the
 * current user's id from UserService. The history lookup calls the raw client directly and turns
 * an IOException into an empty list. The search posts the filter through the wrapper, which hands
 * the result or the failure to the callback. Both turn the returned array into a list that can be
 * changed, empty when the response carries no array.
 */
package com.zalsavo.faar.service.content;

import com.qlabs.logging.SdkFactory;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.zalsavo.faar.service.user.core.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content the service delivers to the user: found by a filter's attributes, and its history.
 */
public final class RestContentService implements ContentService {

    private static final AppLogger logger = SdkFactory.getLogger(RestContentService.class.getName());

    private final RestClient restClient;
    private final RestClientWrapper rest;
    private final UserService userService;

    public RestContentService(RestClient restClient, RestClientWrapper rest, UserService userService) {
        this.restClient = restClient;
        this.rest = rest;
        this.userService = userService;
    }

    /** Blocks until the service answers: call it off the main thread. Empty when it cannot be had. */
    @Override
    public List<ContentDescriptorHistory> getContentHistory(Long organizationId) {
        try {
            // The organization id is appended as given, so a null id is sent as the text null.
            return list(restClient.get("users/" + userService.getUserId() + "/content/history?organization_id="
                    + organizationId, ContentDescriptorHistory[].class));
        } catch (IOException e) {
            logger.warn("No content history: {}", e.getMessage());
            return new ArrayList<ContentDescriptorHistory>();
        }
    }

    @Override
    public void findContent(final ContentFilter filter, ServiceCallback<List<ContentDescriptor>> callback) {
        // The id is read before the lambda is built, so the request uses the user current at call
        // time, not when the wrapper runs it.
        final Long userId = userService.getUserId();
        rest.call(client -> list(client.post("users/" + userId + "/content/search", filter, ContentDescriptor[].class)),
                callback);
    }

    private static <T> List<T> list(T[] items) {
        // Example: a null array gives an empty ArrayList, and an array of two descriptors gives a
        // new two-element ArrayList that callers may change, unlike the fixed-size view from
        // Arrays.asList.
        return items == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(items));
    }
}
