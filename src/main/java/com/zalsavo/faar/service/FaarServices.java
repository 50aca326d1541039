package com.zalsavo.faar.service;

import android.content.Context;

import com.qlabs.poi.PointOfInterestSource;
import com.zalsavo.faar.service.analytics.LocalAnalyticsEventSender;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.content.LocalContentService;
import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.location.source.LocationSource;
import com.zalsavo.faar.service.organization.LocalOrganizationPlaceService;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.impl.OrganizationPlaceEventService;
import com.zalsavo.faar.service.place.GeofencePlaceService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.PrivatePlaceCache;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.profile.LocalProfileService;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.zalsavo.faar.service.profile.permission.StoredProfilePermissionService;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.zalsavo.faar.service.user.core.UserService;
import com.dorrizo.usercontext.converters.PlaceConverter;
import com.dorrizo.usercontext.place.PlaceMonitoringFilters;
import com.dorrizo.usercontext.place.api.PlaceChangeNotifier;
import com.dorrizo.usercontext.place.api.PlaceEventNotifier;
import com.dorrizo.usercontext.place.mapping.PlaceEventMapper;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.ArrayList;
import java.util.List;

/**
 * The faar services container: builds every service of the user-context SDK once per process, over the
 * application context, and wires them to each other (the location settings into the place service and
 * the event notifier, the user resets into the place and event services, the places and their events
 * into the location engine).
 */
public class FaarServices extends ContextService
        implements com.dorrizo.usercontext.service.PushNotificationService,
        com.dorrizo.usercontext.base.PushNotificationService {

    private static FaarServices instance;

    private final Context context;
    private final UserService userService;
    private final LocationEngine locationEngine;
    private final PlaceChangeNotifier placeChangeNotifier;
    private final PlaceEventNotifier placeEventNotifier;
    private final GeofencePlaceService placeApi;
    private final LocalOrganizationPlaceService organizationPlaceService;
    private final OrganizationPlaceEventService organizationPlaceEventService;
    private final PlaceEventApi placeEventApi;
    private final PlaceMonitoringFilters placeMonitoringFilters;
    private final ProfileListenerList profileListeners;
    private final ProfileService profileService;
    private final ProfilePermissionService profilePermissionService;
    private final ContentService contentService;

    /** The code names no analytics endpoint: the events are logged and kept on the device. */
    private final LocalAnalyticsEventSender analyticsEventSender = new LocalAnalyticsEventSender();

    /** No points of interest are learned on the device. */
    private final PointOfInterestSource pointOfInterestSource = new PointOfInterestSource() {
        @Override
        public List<PrivatePointOfInterest> getPointsOfInterest() {
            return new ArrayList<PrivatePointOfInterest>();
        }
    };

    /** The container of the application the context belongs to, built on first use. */
    public static synchronized FaarServices get(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FaarServices(application);
        }
        return instance;
    }

    protected FaarServices(Context context) {
        this.context = context;

        userService = new UserService(context);
        locationEngine = new LocationEngine(context);
        placeChangeNotifier = new PlaceChangeNotifier();

        placeEventNotifier = new PlaceEventNotifier();
        placeEventNotifier.setLocationSettings(locationEngine);

        placeApi = new GeofencePlaceService(new PrivatePlaceCache(context), userService, placeChangeNotifier, new ServiceContext());
        placeApi.setLocationListener(locationEngine);
        userService.addResetListener(placeApi);

        organizationPlaceService = new LocalOrganizationPlaceService();
        organizationPlaceEventService = new OrganizationPlaceEventService();
        PlaceEventMapper placeEventMapper = new PlaceEventMapper(organizationPlaceService, placeApi,
                new PlaceConverter(), new PrivatePlaceMapper());
        RestClient restClient = null;
        placeEventApi = new PlaceEventServiceFactory(context, placeApi, restClient, userService,
                analyticsEventSender, placeEventNotifier, placeEventMapper).createService("server");

        placeMonitoringFilters = new PlaceMonitoringFilters(new PlaceConverter());
        profileListeners = new ProfileListenerList();
        profileService = new LocalProfileService(context, profileListeners);
        profilePermissionService = new StoredProfilePermissionService(context);
        contentService = new LocalContentService();

        locationEngine.setPlaceServices(placeApi, placeEventApi);
        locationEngine.setOrganizationServices(organizationPlaceService, organizationPlaceEventService, placeMonitoringFilters);
        locationEngine.start();
    }

    public UserService getUserService() {
        return userService;
    }

    public LocalAnalyticsEventSender getAnalyticsEventSender() {
        return analyticsEventSender;
    }

    @Override
    public Context getPushConfig() {
        return context;
    }

    public ContentService getContentService() {
        return contentService;
    }

    public com.zalsavo.faar.service.location.geofence.LocationListener2 getGeofenceService() {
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
    public ProfileService getProfileService() {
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
