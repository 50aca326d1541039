/*
 * Public place API in which requests for places, events and points of interest deliver their
 * results through a Callback. The location, place detection and filter methods take no callback
 * and act directly.
 */
package com.dorrizo.usercontext.place.api;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

public interface PlaceService {
	void getLatestPlaceEvents(Callback<List<PlaceEvent>> callback);
	void addPlace(Place place, Callback<Place> callback);
	void updatePlace(Place place, Callback<Place> callback);
	void deletePlace(Long userPlaceId, Callback<Void> callback);
	void getPlaces(Callback<List<Place>> callback);
	void getUserPlaces(Callback<List<Place>> callback);
	void getPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback);
    /**
     * Sets the listener on the location source that the service uses.
     */
    void setLocationListener(com.zalsavo.faar.service.location.listener.LocationListener location);
    boolean isLocationActive();
	void startLocationUpdates();
	void stopLocationUpdates();
	boolean isPlaceDetectionActive();
    void startPlaceDetection();
    void stopPlaceDetection();
    /**
     * Filters decide whether a place is monitored.
     */
    public void addFilter(ContextPlaceMonitoringFilter filter);
    void removeFilter(ContextPlaceMonitoringFilter filter);
}
