/*
 * Adds a polygon check to place adds and updates, forwards each accepted change or deletion to a
 * PlaceChangeNotifier, and clears the cache on a user reset. Places are handed out through
 * getPlaces(callback) only while the user is active and the location listener reports a location;
 * otherwise the caller gets an empty list. setLocationListener must be called before
 * getPlaces(callback), since that method reads the listener directly.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.user.UserResetListener;
import com.zalsavo.faar.service.user.UserStatus;
import com.dorrizo.usercontext.place.api.PlaceChangeNotifier;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache backed place service that validates geofence polygons and forwards place
 * changes to the user context.
 */
public final class GeofencePlaceService extends BasePlaceService implements UserResetListener {
    
    private final UserStatus userStatus;
    private final PlaceChangeNotifier userContextSink;
    /**
     * Set only through setLocationListener; the constructor leaves it null.
     */
    private LocationListener2 locationListener;
    
    /**
     * Create a new GeofencePlaceService.
     * @param cache The internal place cache for storing active places.
     * @param userStatus The user status consulted before returning places.
     * @param userContextSink Receiver of place changes and deletions.
     * @param serviceContext The service context.
     */
    public GeofencePlaceService(
        final PrivatePlaceCache cache,
        final UserStatus userStatus,
        final PlaceChangeNotifier userContextSink,
        final ServiceContext serviceContext) {
        super(cache, serviceContext);
        this.userStatus = userStatus;
        this.userContextSink = userContextSink;
    }
    
    @Override
    public final void onUserReset() {
        // Empties the cache directly, without going through the base mutators, so no listener or
        // notifier is told.
        super.cache.clear();
    }

    @Override
    public final void addPlace(final PrivatePlace place, final ServiceCallback<PrivatePlace> callback) {
        // A rejected place never reaches the cache, the listeners or the notifier; only the
        // callback hears of it, through failure.
        if (isValidGeofence(place)) {
            super.addPlace(place, callback);
            // The notifier hears of the place only after the cache, callback and listeners are
            // updated; on add the place already carries its new ID.
            pushToContext(place);
        } else {
            callback.failure(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage());
        }
    }

    @Override
    public final void updatePlace(final PrivatePlace place, final ServiceCallback<PrivatePlace> callback) {
        if (isValidGeofence(place)) {
            super.updatePlace(place, callback);
            pushToContext(place);
        } else {
            callback.failure(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage());
        }
    }
    
    @Override
    public final void getPlaces(final ServiceCallback<List<PrivatePlace>> callback) {
        // Checked in this order, so for an inactive user the location listener is never consulted.
        if (this.userStatus.isActive() && this.locationListener.isLocationAvailable()) {
            super.getPlaces(callback);
        } else {
            callback.success(new ArrayList<PrivatePlace>()); // Return an empty list
        }
    }
    
    @Override
    public final void removePlace(final Long placeId, final ServiceCallback<Long> callback) {
        // Base removal runs first, so cache, callback and listeners are done before the deletion
        // is forwarded.
        super.removePlace(placeId, callback);
        // A null ID still goes through the base removal but is not forwarded.
        if (placeId != null) {
            userContextSink.notifyPlaceDeleted(placeId);
        }
    }
    
    @Override
    public final void setLocationListener(final LocationListener2 locationListener) {
        this.locationListener = locationListener;
    }
    
    private void pushToContext(final PrivatePlace place) {
        final PlaceChangeNotifier notifier = userContextSink;
        notifier.notifyPlaceChanged(place);
        
    }
    
    private static boolean isValidGeofence(final PrivatePlace place) {
        final boolean validGeofence;
        // Passes when there is no polygon, no location list, or at least 3 points: a polygon with
        // 2 locations fails, one with 3 passes.
        if (place.getGeoFencePolygon() == null || place.getGeoFencePolygon().getLocations() == null || place.getGeoFencePolygon().getLocations().size() >= 3) {
          validGeofence = true;
        } else {
            validGeofence = false;
        }
        return validGeofence;
    }

}
