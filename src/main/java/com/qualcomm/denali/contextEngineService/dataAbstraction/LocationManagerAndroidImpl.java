/*
 * Bridges the SDK LocationListener interface onto Android's system LocationManager. Each
 * registered listener is wrapped in a LocationListenerAdapter kept in a map; the adapter is what
 * the system sees, and the map lets removeUpdates find and unregister that same adapter.
 * requestUpdates replaces any earlier registration for the listener and subscribes it to every
 * provider with the given minimum time and no minimum distance.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.os.Bundle;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.sdk.SdkFactory;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerAndroidImpl implements LocationManager
{
	private android.location.LocationManager locationManager;
	public static final LogLevelChecker privateLogger = SdkFactory.createLogger(LocationManagerAndroidImpl.class.getName()); 
	/**
	 * Maps each client listener to the adapter registered with the system location manager,
	 * so the adapter can be removed again when updates for that listener are removed.
	 */
	private Map<LocationListener, LocationListenerAdapter> listeners = new HashMap<LocationListener, LocationListenerAdapter>();
	
	public LocationManagerAndroidImpl(Context context)
	{
		this.locationManager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void removeUpdates(LocationListener locationListener)
	{
		LocationListenerAdapter adapter = this.listeners.get(locationListener);
		// A listener with no map entry is ignored, so removing twice, or removing a listener that
		// was never registered, does nothing.
		if( adapter != null)
		{
			locationManager.removeUpdates(adapter);
			this.listeners.remove(locationListener);
		}
	}

	public void requestUpdates(LocationListener locationListener,
			long minimumTime)
	{
		// Clearing first means a repeated request for the same listener leaves one adapter
		// registered, not two that would each deliver every fix.
		removeUpdates(locationListener);
		LocationListenerAdapter adapter = new LocationListenerAdapter(locationListener);
		this.listeners.put(locationListener, adapter);
		
		for(String provider : locationManager.getAllProviders())
		{
			try
			{
				// A minimum distance of 0 limits updates only by minimumTime. A provider that
				// throws is skipped, and the remaining providers are still tried.
				locationManager.requestLocationUpdates(provider, minimumTime, 0, adapter);
			}
			catch(Exception e)
			{
				// Providers that reject the request are skipped.
			}
		}
	}
	
	final class LocationListenerAdapter
	implements android.location.LocationListener
	{
		private LocationListener listener;
		
		public LocationListenerAdapter(LocationListener listener)
		{
			this.listener = listener;
		}

		public final void onLocationChanged(android.location.Location location)
		{
			// Each Android fix is wrapped in LocationAndroidImpl before delivery; provider and
			// status callbacks are ignored.
			listener.onLocationChanged(new LocationAndroidImpl(location));
		}

		public final void onProviderDisabled(String provider)
		{}

		public final void onProviderEnabled(String provider)
		{}

		public final void onStatusChanged(String provider, int status,
				Bundle extras)
		{}
	}
}
