/*
 * Gathers in one interface the services that the place code draws on: location source and
 * settings, private places, place events, organization places and their events, user, points of
 * interest, monitoring filters and the two place notifiers. BaseService holds an instance, and
 * BaseServiceFactory builds a PlacesHelper from three of its getters.
 */
package com.dorrizo.usercontext.base;

import com.qlabs.poi.PointOfInterestSource;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.location.source.LocationSource;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.impl.OrganizationPlaceEventService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.zalsavo.faar.service.user.core.UserService;
import com.dorrizo.usercontext.place.PlaceMonitoringFilters;
import com.dorrizo.usercontext.place.api.PlaceChangeNotifier;
import com.dorrizo.usercontext.place.api.PlaceEventNotifier;

/**
 * The services the place service works over.
 */
public interface PushNotificationService {
    LocationSource getLocationSource();

    /**
     * PlacesHelper gates each of its calls on this object's location-permission check.
     */
    LocationListener2 getLocationSettings();

    PlaceMonitoringFilters getPlaceMonitoringFilters();

    PlaceChangeNotifier getPlaceChangeNotifier();

    PlaceEventNotifier getPlaceEventNotifier();

    OrganizationPlaceEventService getOrganizationPlaceEventService();

    PlaceEventApi getPlaceEventApi();

    UserService getUserService();

    OrganizationPlaceService getOrganizationPlaceService();

    PlaceApi getPlaceApi();

    PointOfInterestSource getPointOfInterestSource();
}
