/*
 * Fetches the place list of the user's organization through the rest wrapper and caches each
 * fetched place by id, so getPlace can answer without a call. Results reach the caller only
 * through the callback.
 */
package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.user.core.UserService;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The places of the user's organization, as the service lists them; the places fetched are kept by id.
 */
public final class RestOrganizationPlaceService implements OrganizationPlaceService {

    private final RestClientWrapper rest;
    private final UserService userService;
    private final Map<Long, OrganizationPlace> places = new ConcurrentHashMap<Long, OrganizationPlace>();

    public RestOrganizationPlaceService(RestClientWrapper rest, UserService userService) {
        this.rest = rest;
        this.userService = userService;
    }

    @Override
    public void fetchPlaces(final ServiceCallback<List<OrganizationPlace>> callback) {
        // Without a registered user there is no organization id, so the callback fails at once
        // with INVALID_REQUEST and no call is made.
        if (!userService.hasUser()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                    ContextConnectorError.INVALID_REQUEST.getErrorMessage());
            return;
        }
        final Long organizationId = userService.getOrganizationId();
        rest.call(client -> client.get("organizations/" + organizationId + "/places", OrganizationPlace[].class),
                new ServiceCallback<OrganizationPlace[]>() {
                    @Override
                    public void success(OrganizationPlace[] fetched) {
                        for (OrganizationPlace place : fetched) {
                            // Entries are only added or replaced: a place with the same id
                            // overwrites the older one, and places from earlier fetches stay in
                            // the cache.
                            places.put(place.getId(), place);
                        }
                        // A new ArrayList is handed over because Arrays.asList is fixed-size.
                        callback.success(new ArrayList<OrganizationPlace>(Arrays.asList(fetched)));
                    }

                    @Override
                    public void failure(int errorCode, String errorMessage) {
                        callback.failure(errorCode, errorMessage);
                    }
                });
    }

    /** The place with this id among those fetched, or null. */
    @Override
    public OrganizationPlace getPlace(Long placeId) {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException for a
        // null key; an id that has not been fetched yet gives null.
        return placeId == null ? null : places.get(placeId);
    }
}
