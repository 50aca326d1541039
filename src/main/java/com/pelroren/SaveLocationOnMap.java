package com.pelroren;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.pelroren.util.MyUtility;
import com.velvalia.GPSTracker;

/**
 * Saves where the car is parked: the device's current position goes to the parking latitude and
 * longitude, which Parking shows as a map of the spot. Without a fix yet, it waits for the first one.
 */
public class SaveLocationOnMap extends Activity implements LocationListener {
	private LocationManager locationManager;
	private GPSTracker gpsTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gpsTracker = new GPSTracker(this);
		Location location = gpsTracker.getLocation();
		if (location != null) {
			saveLocation(location);
			return;
		}
		Toast.makeText(this, "Getting your Location Information.", Toast.LENGTH_SHORT).show();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 0, 0, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void saveLocation(Location location) {
		MyUtility.saveParkingLatitude(this, (float) location.getLatitude());
		MyUtility.saveParkingLongitude(this, (float) location.getLongitude());
		Toast.makeText(this, "Parking location saved", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gpsTracker.stopUsingGPS();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		locationManager.removeUpdates(this);
		saveLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
