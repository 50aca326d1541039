package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * Connector for places: organization and private places, points of interest, place events and the
 * location switches.
 */
public interface ContextPlaceConnector {

    /**
     * Creates a private place; the callback receives the new place's id.
     */
    void createPlace(Place place, Callback<String> callback);

    void allOrganizationPlaces(Callback<List<Place>> callback);

    void getPlaces(Callback<List<Place>> callback);

    void getPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback);

    void getLatestPlaceEvents(Callback<List<PlaceEvent>> callback);

    void addPlaceListener(PlaceListener listener);

    /**
     * The listener is held weakly: the caller keeps a reference to it.
     */
    void addPlaceEventListener(PlaceEventListener listener);

    boolean isLocationActive();

    void startLocationUpdates();

    void stopLocationUpdates();

    boolean isPlaceDetectionActive();

    void startPlaceDetection();

    void stopPlaceDetection();
}
