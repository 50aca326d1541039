/*
 * Puts the public place API on top of one place service. The two dispatchers are built first and
 * handed to the service factory, so the service can push place changes and place events through
 * them to the listeners added here. Every query and switch is passed on to the service.
 * createPlace is the only method that reshapes the result.
 */
package com.dorrizo.usercontext.impl;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.place.PlaceChangeDispatcher;
import com.dorrizo.usercontext.place.PlaceEventDispatcher;
import com.dorrizo.usercontext.place.api.PlaceService;
import com.dorrizo.usercontext.place.api.PlaceServiceFactory;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.settings.SettingsStore;

import java.util.List;

/**
 * The place connector over the place service. Built once per process: the place service registers
 * the two dispatchers with the place notifiers.
 */
public final class ContextPlaceConnectorImpl implements ContextPlaceConnector {
    private final PlaceChangeDispatcher placeChangeDispatcher;
    private final PlaceEventDispatcher placeEventDispatcher;
    private final PlaceService placeService;

    public ContextPlaceConnectorImpl(Context context) {
        // The settings store and the place service only ever receive the application context, and
        // the context passed in is not kept.
        Context app = context.getApplicationContext();
        SettingsStore settings = SdkFactory.getSettingsStore(app);
        // Both dispatchers read the same settings store, and they must exist before the factory
        // call below that takes them.
        placeChangeDispatcher = new PlaceChangeDispatcher(new PrivatePlaceMapper(), settings);
        placeEventDispatcher = new PlaceEventDispatcher(settings);
        placeService = PlaceServiceFactory.create(app, placeChangeDispatcher, placeEventDispatcher);
    }

    /**
     * The callback receives the new place's id as a string.
     */
    @Override
    public void createPlace(Place place, final Callback<String> callback) {
        placeService.addPlace(place, new Callback<Place>() {
            @Override
            public void success(Place created) {
                // Only the new place's id reaches the caller, in text form. For example, an id of
                // 42 arrives as "42".
                callback.success(String.valueOf(created.getId()));
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                // Failures from the place service are passed through unchanged.
                callback.failure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void allOrganizationPlaces(Callback<List<Place>> callback) {
        placeService.getUserPlaces(callback);
    }

    @Override
    public void getPlaces(Callback<List<Place>> callback) {
        placeService.getPlaces(callback);
    }

    @Override
    public void getPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback) {
        placeService.getPrivatePointsOfInterest(callback);
    }

    @Override
    public void getLatestPlaceEvents(Callback<List<PlaceEvent>> callback) {
        placeService.getLatestPlaceEvents(callback);
    }

    @Override
    public void addPlaceListener(PlaceListener listener) {
        // Listeners are stored in the dispatcher that the place service was built with, so they
        // get the changes that service pushes.
        placeChangeDispatcher.addListener(listener);
    }

    @Override
    public void addPlaceEventListener(PlaceEventListener listener) {
        placeEventDispatcher.addListener(listener);
    }

    /**
     * This switch and the ones below it delegate straight to the place service, which keeps the
     * location and place-detection state.
     */
    @Override
    public boolean isLocationActive() {
        return placeService.isLocationActive();
    }

    @Override
    public void startLocationUpdates() {
        placeService.startLocationUpdates();
    }

    @Override
    public void stopLocationUpdates() {
        placeService.stopLocationUpdates();
    }

    @Override
    public boolean isPlaceDetectionActive() {
        return placeService.isPlaceDetectionActive();
    }

    @Override
    public void startPlaceDetection() {
        placeService.startPlaceDetection();
    }

    @Override
    public void stopPlaceDetection() {
        placeService.stopPlaceDetection();
    }
}
