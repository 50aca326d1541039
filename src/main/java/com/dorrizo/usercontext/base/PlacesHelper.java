/*
 * Wraps the place API so that protocol places go in and come back out while the API works with its
 * own private-place type. Each public call first runs the same gate: there must be a user and
 * location permission, or the callback fails at once and the API is never called. API results are
 * mapped back before the caller sees them, and API error codes are turned into connector errors.
 * The caller's callback is answered exactly once per call, either by the gate or by the API's
 * callback.
 */
package com.dorrizo.usercontext.base;

import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.user.account.UserService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds, changes, deletes and lists the user's private places through the place API, mapping
 * between the SDK and the protocol places.
 */
public final class PlacesHelper {
    /**
     * Read only by the gate, to tell whether a user exists.
     */
    private final UserService userService;
    private final PlaceApi placeApi;
    /**
     * Used only for its location-permission check.
     */
    private final LocationListener2 locationSettings;

    private PlacesHelper(UserService userService, PlaceApi placeApi, LocationListener2 locationSettings) {
        this.userService = userService;
        this.placeApi = placeApi;
        this.locationSettings = locationSettings;
    }

    public static PlacesHelper create(UserService userService, PlaceApi placeApi, LocationListener2 locationSettings) {
        return new PlacesHelper(userService, placeApi, locationSettings);
    }

    public void addPlace(Place place, final Callback<Place> callback) {
        if (isAllowed(callback)) {
            // The place is mapped to the API type before the call. PlaceCallback maps the stored
            // place back, so the caller gets the API's version, with any id it assigned.
            placeApi.addPlace(PrivatePlaceMapper.toPrivatePlace(place), new PlaceCallback(callback));
        }
    }

    public void updatePlace(Place place, final Callback<Place> callback) {
        if (isAllowed(callback)) {
            // This uses the same mapping and PlaceCallback as addPlace, so an update reports the
            // place as the API returns it.
            placeApi.updatePlace(PrivatePlaceMapper.toPrivatePlace(place), new PlaceCallback(callback));
        }
    }

    public void deletePlace(Long placeId, final Callback<Void> callback) {
        if (isAllowed(callback)) {
            placeApi.removePlace(placeId, new ServiceCallback<Long>() {
                @Override
                public void success(Long removedId) {
                    // The removed id the API reports is dropped, and the caller is only told that
                    // the delete succeeded.
                    callback.success(null);
                }

                @Override
                public void failure(int errorCode, String errorMessage) {
                    fail(callback, errorCode);
                }
            });
        }
    }

    public void getPlaces(final Callback<List<Place>> callback) {
        if (isAllowed(callback)) {
            placeApi.getPlaces(new ServiceCallback<List<PrivatePlace>>() {
                @Override
                public void success(List<PrivatePlace> privatePlaces) {
                    // A new list is built with one mapped place per API place, in the API's order,
                    // so an empty API list gives an empty list.
                    List<Place> places = new ArrayList<Place>();
                    for (PrivatePlace privatePlace : privatePlaces) {
                        places.add(PrivatePlaceMapper.toPlace(privatePlace));
                    }
                    callback.success(places);
                }

                @Override
                public void failure(int errorCode, String errorMessage) {
                    fail(callback, errorCode);
                }
            });
        }
    }

    /**
     * As in PlacesHandler: without a user the request is invalid, and without location permission
     * it is refused.
     */
    private boolean isAllowed(Callback<?> callback) {
        // The user check runs first. With neither a user nor permission, the caller gets
        // INVALID_REQUEST, not NO_LOCATION_PERMISSION.
        if (!userService.hasUser()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                    ContextConnectorError.INVALID_REQUEST.getErrorMessage());
            return false;
        }
        if (!locationSettings.hasLocationPermission()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
            return false;
        }
        return true;
    }

    private static void fail(Callback<?> callback, int serviceErrorCode) {
        // Only the code is mapped. The API's message is dropped and replaced by the connector
        // error's own code and message.
        ContextConnectorError error = SdkFactory.toContextConnectorError(serviceErrorCode);
        callback.failure(error.getErrorCode(), error.getErrorMessage());
    }

    /**
     * Shared by add and update to map a single private place back to a protocol place, or to turn
     * a failure into a connector error.
     */
    private static final class PlaceCallback implements ServiceCallback<PrivatePlace> {
        private final Callback<Place> callback;

        PlaceCallback(Callback<Place> callback) {
            this.callback = callback;
        }

        @Override
        public void success(PrivatePlace privatePlace) {
            callback.success(PrivatePlaceMapper.toPlace(privatePlace));
        }

        @Override
        public void failure(int errorCode, String errorMessage) {
            fail(callback, errorCode);
        }
    }
}
