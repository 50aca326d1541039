/*
 * Saves the parking spot. onCreate asks GPSTracker for a location and saves it at once if there is
 * one. Otherwise it registers for updates from every enabled provider, and the first
 * onLocationChanged unregisters and saves. saveLocation stores the coordinates, closes any dialog
 * and finishes. onDestroy releases the tracker and any registration, whichever path was taken.
 */
package com.pelroren;

import android.app.Activity;
import android.app.ProgressDialog;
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
	/**
	 * Set only when GPSTracker had no fix, so null means no updates were requested.
	 */
	private LocationManager locationManager;
	private GPSTracker gpsTracker;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gpsTracker = new GPSTracker(this);
		Location location = gpsTracker.getLocation();
		if (location != null) {
			saveLocation(location);
			return;
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With no enabled provider no update could arrive, so the screen ends instead of waiting.
		if (locationManager.getProviders(true).isEmpty()) {
			Toast.makeText(this, "Turn on location to save your parking spot.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		dialog = MyUtility.progressDialog(this, "Getting your Location Information.");
		dialog.show();
		try {
			for (String provider : locationManager.getProviders(true)) {
				// A minimum time and distance of 0 asks for updates as often as possible; only the
				// first one is used.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(this, "Allow location access to save your parking spot.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void saveLocation(Location location) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Stored as floats, which keep about 7 significant digits; for example, 40.7127753 becomes
		// about 40.71278.
		MyUtility.saveParkingLatitude(this, (float) location.getLatitude());
		MyUtility.saveParkingLongitude(this, (float) location.getLongitude());
		Toast.makeText(this, "Parking location saved", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		gpsTracker.stopUsingGPS();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Unregisters first, so later fixes from this or other providers do not save again.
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
