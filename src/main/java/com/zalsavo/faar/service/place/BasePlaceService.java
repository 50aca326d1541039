/*
 * Keeps private places in a PrivatePlaceCache and reports every change to registered listeners.
 * addPlace, updatePlace and removePlace each change the cache first, then answer the caller's
 * callback, then hand the full name-sorted place list from the cache to each listener, while the
 * read methods go straight to the cache. Place IDs come from one static counter shared by every
 * instance, so IDs keep increasing across services. Subclasses reach the cache through the
 * protected field and can override the mutators while reusing them through super.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.listener.LocationListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state behavior for private places services.
 */
public abstract class BasePlaceService implements PlaceApi {


    /**
     * Last ID handed out by nextPlaceId; being static and read or written only under the class
     * lock, it is one sequence for all instances of every subclass.
     */
    private static long lastPlaceId;

    private ServiceContext serviceContext;
    /**
     * Protected so subclasses can work on the same cache directly, for example to clear it.
     */
    protected final PrivatePlaceCache cache;
    /**
     * Read and written only inside methods synchronized on this instance.
     */
    final private ArrayList<PlaceListener2> listeners;


    /**
     * Create a new BasePlaceService.
     * @param cache The internal place cache for storing active places.
     * @param serviceContext The service context.
     */
    public BasePlaceService(
        PrivatePlaceCache cache,
        ServiceContext serviceContext)
    {
        this.serviceContext = serviceContext;
        this.cache = cache;
        this.listeners = new ArrayList<PlaceListener2>();
    }

    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.PlaceApi#addListener(com.zalsavo.faar.service.place.PlaceListener2)
      */
    public final synchronized void addListener(PlaceListener2 listener) {
        listeners.add(listener);
    }

    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceApi#addPlace(com.zalsavo.faar.protocol.PrivatePlace, com.zalsavo.faar.service.ServiceCallback)
     */
    public void addPlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {
        // The current time, moved past the last issued ID when needed, serves as the new place ID
        long id = nextPlaceId();
        // The ID must be set before caching because cachePlace keys the entry by place.getId().
        place.setId(id);
        cache.cachePlace(place);

        // The callback receives the same object that was cached, now carrying its ID.
        callback.success(place);
        // Listeners get the whole current list, not just the added place.
        notifyListeners(cache.getPlaces());
    }

    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceApi#findPlace(java.lang.Long)
     */
    public final PrivatePlace findPlace(final Long placeId) {
        // Same lookup as getPlace; both return whatever the cache holds for the ID.
        return cache.get(placeId);
    }

    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.PlaceApi#getPlace(java.lang.Long)
      */
    public final PrivatePlace getPlace(final Long placeId) {
        return cache.get(placeId);
    }

    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceApi#getPlaces()
     */
    public final List<PrivatePlace> getPlaces() {
        return cache.getPlaces();
    }

    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceApi#getPlaces(com.zalsavo.faar.service.ServiceCallback)
     */
    public void getPlaces(ServiceCallback<List<PrivatePlace>> callback) {
        List<PrivatePlace> cachedPlaces = cache.getPlaces();
        callback.success(cachedPlaces);
    }

    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.PlaceApi#removePlace(java.lang.Long, com.zalsavo.faar.service.ServiceCallback)
      */
    public void removePlace(Long placeId, ServiceCallback<Long> callback) {

        // Removal happens first so the callback and the listeners both see the list without this
        // place.
        cache.remove(placeId);

        // The callback is optional here, as the interface allows.
        if (callback != null) {
            callback.success(placeId);
        }

        notifyListeners(cache.getPlaces());
    }

    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.PlaceApi#setLocationListener(com.zalsavo.faar.service.location.listener.LocationListener2)
      */
    @Override
    public void setLocationListener(LocationListener2 locationListener) {
        
    }

    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceApi#updatePlace(com.zalsavo.faar.protocol.PrivatePlace, com.zalsavo.faar.service.ServiceCallback)
     */
    public void updatePlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {

        // The old entry is dropped and the given object stored under place.getId(), so later
        // lookups return this object.
        cache.remove(place.getId());
        cache.cachePlace(place);

        if (callback != null) {
            callback.success(place);
        }

        notifyListeners(cache.getPlaces());
    }

    private static synchronized long nextPlaceId() {
        // Uses the clock unless it has not passed the last ID: two calls in the same millisecond
        // at 1000 give 1000 then 1001, and a clock that steps back still yields increasing IDs.
        lastPlaceId = Math.max(System.currentTimeMillis(), lastPlaceId + 1);
        return lastPlaceId;
    }

    /**
     * Each listener receives the same list instance, in registration order.
     */
    private synchronized void notifyListeners(List<PrivatePlace> places) {
        for (PlaceListener2 listener: listeners) {
            listener.onPlacesChanged(places);
        }
    }}
