package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.listener.LocationListener2;

import java.util.List;

/**
 * Public service interface for private places.
 */
public interface PlaceApi {

    /**
     * Add a new place to the service. The service assigns the new place its ID.
     * @param place A new place to add.
     */
    void addPlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback);
    
    /**
     * Find a cached place object with a specific ID.
     * @param placeId The requested place ID.
     * @return A place if found, otherwise null.
     */
    PrivatePlace findPlace(Long placeId);

    /**
     * Get a place object with a specific ID.
     * @param placeId The requested place ID.
     * @return A place if found, otherwise null.
     */    
    PrivatePlace getPlace(Long placeId);

    /**
     * Synchronously get all cached place objects. This call is similar to {@link #getPlaces(ServiceCallback)},
     * but is only a cache lookup.
     * @return A list of all cached places.
     */
    List<PrivatePlace> getPlaces();

    /**
     * Asynchronously get all place objects.
     */
    void getPlaces(ServiceCallback<List<PrivatePlace>> callback);

    /**
     * Register a listener to get an event when places are added or removed.
     * @param listener A callback listener for notifications.
     */
    void addListener(PlaceListener2 listener);

    /**
     * Set a LocationListener to get an event when current location is available.
     * @param locationListener
     */
    void setLocationListener(LocationListener2 locationListener);

    /**
     * Asynchronously remove a place object given its unique ID.
     * @param placeId The ID for the place to remove.
     * @param callback Optional callback to receive the ID of the removed place. The callback can be null.
     */
    void removePlace(Long placeId, ServiceCallback<Long> callback);

    /**
     * Update an existing place. The ID of the given place must match an existing place.
     * @param place A valid place with an existing ID.
     * @param callback A callback that will receive the updated place.
     */
    void updatePlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback);

}
