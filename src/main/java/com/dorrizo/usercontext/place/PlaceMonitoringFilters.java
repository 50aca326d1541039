package com.dorrizo.usercontext.place;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.util.ItemRegistry;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.converters.PlaceConverter;

/**
 * Applies all registered {@link ContextPlaceMonitoringFilter}s to decide whether a place is monitored.
 */
public class PlaceMonitoringFilters extends ItemRegistry<ContextPlaceMonitoringFilter> {

	private static AppLogger logger = SdkFactory.getLogger(PlaceMonitoringFilters.class.getName());

	private final PlaceConverter converter;

	public PlaceMonitoringFilters(PlaceConverter converter) {
		this.converter = converter;
	}

	/**
	 * Add a new filter implementation to be applied to determine if a place should be monitored.
	 * See {@link com.dorrizo.usercontext.ContextPlaceMonitoringFilter}.
	 * 
	 * @param filter 
	 * 	Place monitoring filter to apply.
	 */
	public final void addFilter(ContextPlaceMonitoringFilter filter) {
		addItem(filter);
	}

	/**
	 * Remove already registered filter. 
	 * See {@link com.dorrizo.usercontext.ContextPlaceMonitoringFilter}.
	 * 
	 * @param filter 
	 * 	Filter to remove
	 */
	public final void removeFilter(ContextPlaceMonitoringFilter filter) {
		removeItem(filter);
	}

	public final boolean allows(Place place) {

		// Filters only apply to organization places; all other places are allowed
		if(!(place instanceof OrganizationPlace)) 
			return true;
		
		OrganizationPlace organizationPlace = (OrganizationPlace)place;
		com.dorrizo.usercontext.protocol.Place convertedPlace = null;
			
		// The first filter returning false ends the loop, so later filters are not asked; every
		// filter must agree for the place to be allowed.
		for (ContextPlaceMonitoringFilter filter : this) {
			// The place is converted lazily and at most once, so with no filters registered no
			// conversion happens and the place is allowed.
			if (convertedPlace==null) {
				convertedPlace = PlaceConverter.convertPlace(organizationPlace);
			}
			
			try {
				if (!filter.shouldMonitor(convertedPlace)) {
					return false;
				}
				
			} catch (Exception e) {
				logger.warn("Place monitoring filter failed", e);
			}
		}
		return true;
	}
}
