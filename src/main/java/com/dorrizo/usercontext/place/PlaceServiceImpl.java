/*
 * Implements the place service by handing each request to helper objects built from the shared
 * services, and by forwarding location and filter settings to objects cached at construction. Data
 * requests all follow one pattern: checkReady gates on the callback, ensureStarted runs, and then
 * a fresh handler or PlacesHelper is created for that single call and given the callback. The
 * constructor also registers the supplied change and event observers with their notifiers, so they
 * receive pushed updates independently of any request.
 */
package com.dorrizo.usercontext.place;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.impl.OrganizationPlaceEventService;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.zalsavo.faar.service.user.core.UserService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.base.PushNotificationService;
import com.dorrizo.usercontext.base.BaseService;
import com.dorrizo.usercontext.base.PlacesHelper;
import com.dorrizo.usercontext.handler.PlaceEventsHandler;
import com.dorrizo.usercontext.handler.PlacesHandler;
import com.dorrizo.usercontext.data.handler.PrivatePointsOfInterestHandler;
import com.dorrizo.usercontext.place.api.PlaceChangeObserver;
import com.dorrizo.usercontext.place.api.PlaceEventObserver;
import com.dorrizo.usercontext.place.api.PlaceService;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

public class PlaceServiceImpl extends BaseService implements PlaceService {

	private static final AppLogger logger = SdkFactory.getLogger(PlaceServiceImpl.class.getName());

	private com.zalsavo.faar.service.location.source.LocationSource locationSource;
	private LocationListener2 locationSettings;
	/**
	 * Holds the place monitoring filters, which are consulted only for organization places, and a
	 * filter that throws is logged and does not block monitoring.
	 */
	private PlaceMonitoringFilters monitoringFilters;

	public PlaceServiceImpl(PushNotificationService faarService, PlacesHelper sdkFactoryHelper, PlaceChangeObserver placeChangeObserver, PlaceEventObserver placeEventObserver) {
		super(faarService, sdkFactoryHelper);
		locationSource = faarService.getLocationSource();
		locationSettings = faarService.getLocationSettings();
		monitoringFilters = faarService.getPlaceMonitoringFilters();
		// Both observers are attached during construction, and nothing in this class detaches
		// them.
		getServices().getPlaceChangeNotifier().addObserver(placeChangeObserver);
		getServices().getPlaceEventNotifier().addObserver(placeEventObserver);
	}

	@Override
	public final void getLatestPlaceEvents(final Callback<List<PlaceEvent>> callback) {
        logger.info("Call getLatestPlaceEvent");
        
        // Nothing below runs when checkReady returns false, and ensureStarted is called before any
        // service is fetched.
        if (checkReady(callback)) {
            ensureStarted();
            
			OrganizationPlaceEventService organizationEventService = this.getServices().getOrganizationPlaceEventService();
			PlaceEventApi placeEventApi = this.getServices().getPlaceEventApi();
			UserService userService = this.getServices().getUserService();
			OrganizationPlaceService organizationPlaceService = this.getServices().getOrganizationPlaceService();
			PlaceApi placeApi = this.getServices().getPlaceApi();
			LocationListener2 locationListener = this.getServices().getLocationSettings();
					
			// A new handler is built for each call, so no state is carried between requests, and
			// the callback is handed straight to it.
			PlaceEventsHandler handler = new PlaceEventsHandler(organizationEventService, placeEventApi, userService, organizationPlaceService, placeApi, locationListener);
			handler.fetchPlaceEvents(callback);
        }
	}
	
    @Override
    public final void addPlace(final Place place, final Callback<Place> callback) {
    	if(checkReady(callback)){
    		ensureStarted();
    		// PlacesHelper.create builds a fresh helper each time from the user service, place API
    		// and location settings, and the same pattern repeats in updatePlace, deletePlace and
    		// getPlaces.
    		PlacesHelper.create(this.getServices().getUserService(), this.getServices().getPlaceApi(), this.getServices().getLocationSettings()).addPlace(place, callback);
    	}
    }
 	
    @Override
    public final void updatePlace(final Place place, final Callback<Place> callback) {
    	if(checkReady(callback)){
    		ensureStarted();
    		PlacesHelper.create(this.getServices().getUserService(), this.getServices().getPlaceApi(), this.getServices().getLocationSettings()).updatePlace(place, callback);
    	}
    }
 	
    @Override
    public final void deletePlace(final Long placeId, final Callback<Void> callback) {
    	if(checkReady(callback)){
    		ensureStarted();
    		PlacesHelper.create(this.getServices().getUserService(), this.getServices().getPlaceApi(), this.getServices().getLocationSettings()).deletePlace(placeId, callback);
    	}
    }
 	
    @Override
    public final void getPlaces(final Callback<List<Place>> callback) {
    	if(checkReady(callback)){
    		ensureStarted();
    		PlacesHelper.create(this.getServices().getUserService(), this.getServices().getPlaceApi(), this.getServices().getLocationSettings()).getPlaces(callback);
    	}
    }
    
	@Override
	public final void getUserPlaces(final Callback<List<Place>> callback) {
		if (checkReady(callback)) {
			ensureStarted();

			UserService userService = this.getServices().getUserService();
        	OrganizationPlaceService organizationPlaceService = this.getServices().getOrganizationPlaceService();
        	LocationListener2 location = this.getServices().getLocationSettings();
        	// Unlike getPlaces, this path goes through PlacesHandler with the organization place
        	// service instead of the place API.
        	PlacesHandler placesHandler = new PlacesHandler(userService, organizationPlaceService, location);
			placesHandler.fetchPlaces(callback);
		}
	}
        
	@Override
	public final void getPrivatePointsOfInterest(final Callback<List<PrivatePointOfInterest>> callback) {
		if(checkReady(callback)){
			ensureStarted();
			// Points of interest come from a separate source, combined with the current location
			// settings.
			com.qlabs.poi.PointOfInterestSource poiSource = this.getServices().getPointOfInterestSource();
			LocationListener2 location = this.getServices().getLocationSettings();
			
			PrivatePointsOfInterestHandler handler = new 
					PrivatePointsOfInterestHandler(poiSource, location);
			handler.fetchPointsOfInterest(callback);
		}
	}
	
	/**
	 * The location, detection and filter methods below skip checkReady and ensureStarted and act
	 * directly on objects cached in the constructor.
	 */
	@Override
	public final void setLocationListener(final com.zalsavo.faar.service.location.listener.LocationListener listener) {
		locationSource.setLocationListener(listener);
	}
	
	@Override
	public final boolean isLocationActive() {
		return locationSettings.isLocationActive();
	}
	
	@Override
	public final void startLocationUpdates() {
		// Start and stop only set the active flag on the cached location settings, and whatever
		// that flag triggers is up to that object.
		locationSettings.setLocationActive(true);
	}
	
	@Override
	public final void stopLocationUpdates() {
		locationSettings.setLocationActive(false);
	}

	@Override
	public final boolean isPlaceDetectionActive() {
		return locationSettings.isPlaceDetectionActive();
	}

	@Override
	public final void startPlaceDetection() {
		// Likewise only toggles the place detection flag on the cached settings.
		locationSettings.setPlaceDetectionActive(true);
	}

	@Override
	public final void stopPlaceDetection() {
		locationSettings.setPlaceDetectionActive(false);
	}
	
	/**
	 * Any registered filter that returns false for an organization place makes the registry reject
	 * that place.
	 */
	@Override
	public final void addFilter(final com.dorrizo.usercontext.ContextPlaceMonitoringFilter filter) {
		monitoringFilters.addFilter(filter);
	}
	
	@Override
	public final void removeFilter(final com.dorrizo.usercontext.ContextPlaceMonitoringFilter filter) {
		monitoringFilters.removeFilter(filter);
	}
	
}
