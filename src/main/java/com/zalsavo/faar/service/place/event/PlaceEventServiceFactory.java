/*
 * Builds the place event service chosen by a mode key, giving each new service its own persistent
 * event caches on the stored Android context. "client" yields an ArrivalEventService with no
 * further wiring; "server" yields an AnalyticsPlaceEventService using the analytics sender,
 * notifier and mapper, registered for user resets and place changes. Any other key, including
 * null, throws. Every call creates new caches and a new service.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.zalsavo.faar.service.user.UserStatus;
import com.dorrizo.usercontext.analytics.AnalyticsEventSender;
import com.dorrizo.usercontext.place.api.PlaceEventNotifier;
import com.dorrizo.usercontext.place.mapping.PlaceEventMapper;

/**
 * Factory class for building PlaceEventApi instances.
 */
public final class PlaceEventServiceFactory {

    final private Context context;
    final private PlaceApi placeApi;
    final private RestClient restClient;
    private final AnalyticsEventSender analyticsEventSender;
    /**
     * Used only in server mode, to register the new service for user resets.
     */
    private final UserStatus userStatus;
    private final PlaceEventNotifier placeEventNotifier;
    private final PlaceEventMapper placeEventMapper;

    public PlaceEventServiceFactory(
        final Context context,
        final PlaceApi placeApi,
        final RestClient restClient,
        final UserStatus userStatus,
        final AnalyticsEventSender analyticsEventSender,
        final PlaceEventNotifier placeEventNotifier,
        final PlaceEventMapper placeEventMapper) {
        this.context = context;
        this.placeApi = placeApi;
        this.restClient = restClient;
        this.userStatus = userStatus;
        this.analyticsEventSender = analyticsEventSender;
        this.placeEventNotifier = placeEventNotifier;
        this.placeEventMapper = placeEventMapper;
    }
    
    /**
     * Create a private place event service on a specific context.
     * @param clientModeKey A clientMode configuration key.
     * @return A private place event service on a given context.
     */
    public PlaceEventApi createService(String clientModeKey) {
        PlaceEventApi placeEventService;

        // The constant is the receiver, so a null key reaches the exception branch instead of
        // failing here.
        if ("client".equals(clientModeKey)) {
            placeEventService =
                new ArrivalEventService(
                    new PlaceEventCache(context),
                    new LastPlaceEventCache(context),
                    new ServiceContext());
        } else if ("server".equals(clientModeKey)) {

            RestClientWrapper restClientWrapper = new RestClientWrapper(restClient, (byte) 0);
            final AnalyticsPlaceEventService analyticsPlaceEventService = new AnalyticsPlaceEventService(
                new PlaceEventCache(context),
                new LastPlaceEventCache(context),
                this.analyticsEventSender,
                this.placeEventNotifier,
                placeEventMapper,
                new ServiceContext());
            placeEventService = analyticsPlaceEventService;
            // The place service will then call onPlacesChanged after each add, update or removal,
            // which prunes events of removed places from both event caches.
            this.userStatus.addResetListener(analyticsPlaceEventService);
            this.placeApi.addListener(analyticsPlaceEventService);
        } else {
            String message = String.format(
                "The clientModeKey must be one of: %s, %s",
                "client",
                "server");
            // Thrown for any key other than the two modes, so no service is returned half-built.
            throw new IllegalArgumentException(message);
        }
        return placeEventService;
    }
    
}
