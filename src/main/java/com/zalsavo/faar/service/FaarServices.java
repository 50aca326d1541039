/*
 * Builds the process-wide set of services behind the session interfaces and caches it for the
 * application context. get makes the container on first use, or when the application context
 * differs from the one it was built with. The constructor creates each service after those it
 * needs, registers the ones holding user data as reset listeners on the user service, and hands
 * the place, organization and stay-point services to the location engine before starting it. The
 * getters only return what the constructor built, and several return the same location engine
 * under different interfaces.
 */
package com.zalsavo.faar.service;

import android.content.Context;

import com.qlabs.poi.PointOfInterestSource;
import com.zalsavo.faar.service.analytics.RestAnalyticsEventSender;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.content.RestContentService;
import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.StayPointSource;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.location.source.LocationSource;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.RestOrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.impl.OrganizationPlaceEventService;
import com.zalsavo.faar.service.place.GeofencePlaceService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.PrivatePlaceCache;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.profile.RestProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.zalsavo.faar.service.profile.permission.StoredProfilePermissionService;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.zalsavo.faar.service.user.core.UserService;
import com.dorrizo.usercontext.converters.PlaceConverter;
import com.dorrizo.usercontext.place.PlaceMonitoringFilters;
import com.dorrizo.usercontext.place.api.PlaceChangeNotifier;
import com.dorrizo.usercontext.place.api.PlaceEventNotifier;
import com.dorrizo.usercontext.place.mapping.PlaceEventMapper;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;

/**
 * The faar services container: builds every service of the user-context SDK once per process, over the
 * application context, and wires them to each other (the location settings into the place service and
 * the event notifier, the user resets into the services that keep the user's data, the places and their
 * events and the points-of-interest learner into the location engine). The services that ask the
 * user-context service share one REST client.
 */
public class FaarServices extends ContextService
        implements com.dorrizo.usercontext.service.PushNotificationService,
        com.dorrizo.usercontext.base.PushNotificationService {

    /**
     * Read and replaced only inside get, which holds the class lock.
     */
    private static FaarServices instance;

    private final Context context;
    private final RestClientWrapper rest;
    private final UserService userService;
    private final LocationEngine locationEngine;
    private final PlaceChangeNotifier placeChangeNotifier;
    private final PlaceEventNotifier placeEventNotifier;
    private final GeofencePlaceService placeApi;
    private final RestOrganizationPlaceService organizationPlaceService;
    private final OrganizationPlaceEventService organizationPlaceEventService;
    private final PlaceEventApi placeEventApi;
    private final PlaceMonitoringFilters placeMonitoringFilters;
    private final ProfileListenerList profileListeners;
    private final RestProfileService profileService;
    private final ProfilePermissionService profilePermissionService;
    private final ContentService contentService;
    private final RestAnalyticsEventSender analyticsEventSender;
    private final StayPointSource pointOfInterestSource;

    /** The container of the application the context belongs to, built on first use. */
    public static synchronized FaarServices get(Context context) {
        // Any Activity or Service context of the application resolves to the same application
        // context, so all of them share one container.
        Context application = context.getApplicationContext();
        // Identity comparison: only a different application context object rebuilds the container,
        // and the new one constructs every service again.
        if (instance == null || instance.context != application) {
            instance = new FaarServices(application);
        }
        return instance;
    }

    /**
     * Services are created after the ones they take as arguments, and the location engine is
     * started last so that its place, organization and stay-point collaborators are all set before
     * it first asks for fixes.
     */
    protected FaarServices(Context context) {
        this.context = context;

        // The raw client goes straight to the place-event factory and the content service, and
        // through the wrapper to the others.
        RestClient restClient = new RestClient();
        rest = new RestClientWrapper(restClient, (byte) 0);
        profileListeners = new ProfileListenerList();
        profileService = new RestProfileService(context, rest, profileListeners);
        userService = new UserService(context, rest);
        // The profile service hears of user resets; the place service, the organization event
        // service and the stay-point source are registered the same way just after each is built.
        userService.addResetListener(profileService);
        analyticsEventSender = new RestAnalyticsEventSender(rest);
        locationEngine = new LocationEngine(context);
        placeChangeNotifier = new PlaceChangeNotifier();

        placeEventNotifier = new PlaceEventNotifier();
        // The notifier reads the location and place-detection settings from the engine.
        placeEventNotifier.setLocationSettings(locationEngine);

        placeApi = new GeofencePlaceService(new PrivatePlaceCache(context), userService, placeChangeNotifier, new ServiceContext());
        placeApi.setLocationListener(locationEngine);
        userService.addResetListener(placeApi);

        organizationPlaceService = new RestOrganizationPlaceService(rest, userService);
        organizationPlaceEventService = new OrganizationPlaceEventService();
        userService.addResetListener(organizationPlaceEventService);
        PlaceEventMapper placeEventMapper = new PlaceEventMapper(organizationPlaceService, placeApi,
                new PlaceConverter(), new PrivatePlaceMapper());
        // The factory gets the mapper and notifier built above, and the string selects which event
        // service it creates.
        placeEventApi = new PlaceEventServiceFactory(context, placeApi, restClient, userService,
                analyticsEventSender, placeEventNotifier, placeEventMapper).createService("server");

        placeMonitoringFilters = new PlaceMonitoringFilters(new PlaceConverter());
        profilePermissionService = new StoredProfilePermissionService(context);
        contentService = new RestContentService(restClient, rest, userService);
        pointOfInterestSource = new StayPointSource(context);
        userService.addResetListener(pointOfInterestSource);

        // These setters must come before start, because start may begin location requests at once
        // when location was left active, and fixes are then tested against these services.
        locationEngine.setPlaceServices(placeApi, placeEventApi);
        locationEngine.setOrganizationServices(organizationPlaceService, organizationPlaceEventService, placeMonitoringFilters);
        locationEngine.setStayPointSource(pointOfInterestSource);
        locationEngine.start();
    }

    public RestClientWrapper getRestClientWrapper() {
        return rest;
    }

    public UserService getUserService() {
        return userService;
    }

    public RestAnalyticsEventSender getAnalyticsEventSender() {
        return analyticsEventSender;
    }

    @Override
    public Context getPushConfig() {
        // Gives back the application context the container was built with.
        return context;
    }

    public ContentService getContentService() {
        return contentService;
    }

    public com.zalsavo.faar.service.location.geofence.LocationListener2 getGeofenceService() {
        // The same engine object that getLocationSource and getLocationSettings return, here under
        // the geofence interface.
        return locationEngine;
    }

    @Override
    public LocationSource getLocationSource() {
        return locationEngine;
    }

    @Override
    public LocationListener2 getLocationSettings() {
        return locationEngine;
    }

    @Override
    public PlaceMonitoringFilters getPlaceMonitoringFilters() {
        return placeMonitoringFilters;
    }

    @Override
    public PlaceChangeNotifier getPlaceChangeNotifier() {
        return placeChangeNotifier;
    }

    @Override
    public PlaceEventNotifier getPlaceEventNotifier() {
        return placeEventNotifier;
    }

    @Override
    public OrganizationPlaceEventService getOrganizationPlaceEventService() {
        return organizationPlaceEventService;
    }

    @Override
    public PlaceEventApi getPlaceEventApi() {
        return placeEventApi;
    }

    @Override
    public OrganizationPlaceService getOrganizationPlaceService() {
        return organizationPlaceService;
    }

    @Override
    public PlaceApi getPlaceApi() {
        return placeApi;
    }

    @Override
    public PointOfInterestSource getPointOfInterestSource() {
        return pointOfInterestSource;
    }

    @Override
    public RestProfileService getProfileService() {
        return profileService;
    }

    @Override
    public ProfilePermissionService getProfilePermissionService() {
        return profilePermissionService;
    }

    @Override
    public ProfileListenerList getProfileListeners() {
        return profileListeners;
    }
}
