/*
 * Shows the saved mall as a marker on a map, and tapping that marker opens turn-by-turn directions
 * from the device's location. onCreate inflates the map into the parent screen's content frame and
 * passes the saved mall JSON to setMarker, which stores the mall coordinates in lat and lon. A
 * marker tap calls initLocation, which shows a progress dialog and requests location updates. The
 * first fix dismisses the dialog, stops the updates, copies the position into MyUtility and opens
 * a maps URL from the device to the mall.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelroren.util.MyUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMapViewScreen extends NewCustomMainScreen implements
		GoogleMap.OnMarkerClickListener {

	private GoogleMap mMap;
	private Marker marker;
	private LayoutInflater inflater;
	private ProgressDialog dialog;
	/**
	 * Mall coordinates parsed by setMarker; they become the destination of the directions URL.
	 */
	private double lat, lon;

	private Tracker tracker;
	private GoogleAnalytics googleAnalytics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);

		// place the map layout inside the parent container which is in
		// main screen xml.
		FrameLayout container = (FrameLayout)this.findViewById(R.id.content_frame);
		// Inflates into a container from the parent screen's layout, so super.onCreate must run
		// first.
		inflater.inflate(R.layout.new_map_screen, container);
		
		setTitle("Directions");
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();

		googleAnalytics = GoogleAnalytics.getInstance(this);
		// The saved mall info is a JSON string that setMarker parses.
		String malldi_info = MyUtility.getSavedMallInfo(this);
		setMarker(malldi_info);

		// Created after the marker is set; initLocation shows it, so initLocation only works once
		// onCreate has finished.
		dialog = new ProgressDialog(NewMapViewScreen.this);
		dialog.setMessage(getString(R.string.please_wait));

	}

	public void initLocation() {
		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Passing true picks only among enabled providers; null means none is enabled, so a toast
		// is shown and no dialog appears.
		String provider = mlocManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			Toast.makeText(getApplicationContext(), "Gps Disabled",
					Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		LocationListener mlocListener = new MyLocationListener();

		// Updates are requested at most every 30000 ms and 500 m apart; the listener removes
		// itself on the first fix, so one fix opens one navigation.
		mlocManager.requestLocationUpdates(
				provider, 30000, 500,
				mlocListener);
	}

	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {

			dialog.dismiss();
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
			MyUtility.lat = loc.getLatitude() + "";
			MyUtility.lon = loc.getLongitude() + "";

			// For a device at 10.5, 20.25 and a mall at 11.0, 21.0 this gives
			// saddr=10.5,20.25&daddr=11.0,21.0.
			String geoUriString = "http://maps.google.com/maps?saddr="
					+ MyUtility.lat + "," + MyUtility.lon + "&daddr="
					+ lat + "," + lon;
			Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(geoUriString));
			startActivity(navigation);
		}

		@Override
		public void onProviderDisabled(String provider) {

			Toast.makeText(getApplicationContext(), "Gps Disabled",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled",
					Toast.LENGTH_SHORT).show();
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
			initLocation();

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	@Override
	public void onResume() {
		
		super.onResume();
	

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Reads location_lat, location_lng and name as strings and parses the coordinates; a missing
	 * key or non-numeric value prints the stack trace and sets no marker or click listener, and
	 * lat keeps its parsed value if only lon fails.
	 */
	private void setMarker(String mallInfo) {
		try {
			JSONObject tempObject = new JSONObject(mallInfo);
			lat = Double.parseDouble(tempObject.getString("location_lat"));
			lon = Double.parseDouble(tempObject.getString("location_lng"));
			String mallName = tempObject.getString("name");
			marker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).title(mallName));
			marker.showInfoWindow();
			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
			// Jumps to the mall first, then animates the zoom to level 20.
			mMap.animateCamera(CameraUpdateFactory.zoomTo(20));
			mMap.setOnMarkerClickListener(this);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Only the mall's own marker starts directions; returning false keeps the map's default
		// marker behaviour.
		if (marker.equals(arg0)) {
			initLocation();
		}
		return false;
	}

}
