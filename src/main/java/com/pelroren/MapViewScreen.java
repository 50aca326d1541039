/*
 * Shows the saved mall on a map with one pin and a name and address balloon, and turns a tap on
 * the balloon's close button into directions from the user's position. onCreate parses the saved
 * mall info for coordinates, name and address, finishing early if a coordinate is missing, then
 * centres the map, adds SitesOverlay and a MyLocationOverlay, and pins the balloon to the mall's
 * point. The button calls initLocation, which picks the best enabled provider and registers the
 * shared listener. The listener's first fix dismisses the dialog, stops updates, stores the
 * coordinates in MyUtility and opens a maps URL from there to the mall. SitesOverlay reads lat,
 * lon and mallName from the activity, so it must be built after they are parsed.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapViewScreen extends CustomMapScreen {
	String mallName,mallInfo,mallPropertyId;
	ProgressDialog dialog;
	/**
	 * Boxed, so null marks a coordinate that was missing or unparsable; it is checked before any
	 * map setup.
	 */
	Double lat,lon;
	private MapView map = null;    
	private MyLocationOverlay me = null;
	LayoutInflater mInflater;
	RelativeLayout mapLayout;
	MapViewScreen mapViewScreen;
	RelativeLayout container;
	BaloonLayout noteBaloon;
	SitesOverlay sitesOverlay;
	// One listener for every tap: asking again with it replaces its earlier request.
	MyLocationListener mlocListener = new MyLocationListener();
    private GoogleAnalytics googleAnalytics;   	 
    private Tracker tracker; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(MapViewScreen.this);
		mapLayout = (RelativeLayout) mInflater.inflate(R.layout.mapview, null);
		mapViewScreen = MapViewScreen.this;		
		container = (RelativeLayout) findViewById(R.id.container);
		container.addView(mapLayout);
		map = (MapView)findViewById(R.id.map); 
		
		mallPropertyId = MyUtility.getSavedPropertyId(mapViewScreen);
		System.out.println("mallPropertyId :: "+ mallPropertyId);
		
		googleAnalytics = GoogleAnalytics.getInstance(this); 
		
		backBtn.setVisibility(View.VISIBLE);
		String address = "";
		
		mallInfo = MyUtility.getSavedMallInfo(MapViewScreen.this);
		System.out.println("Mall Info :: "+ mallInfo);
		try
		{
			// lat and lon are set first, so a missing name or address key still leaves usable
			// coordinates, and address then stays empty.
			JSONObject tempObject = new JSONObject(mallInfo);
			lat = Double.parseDouble(tempObject.getString("location_lat"));
			lon = Double.parseDouble(tempObject.getString("location_lng"));
			mallName = tempObject.getString("name");
			System.out.println("tempObject"+tempObject);

			// Street, city and state joined by spaces, e.g. "12 Main St", "Springfield", "IL"
			// gives "12 Main St Springfield IL".
			address = tempObject.getString("address_street") + " " +
			tempObject.getString("address_city") + " " +
			tempObject.getString("address_state");

		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without the mall's coordinates there is nothing to centre on or give directions to.
		if (lat == null || lon == null) {
			finish();
			return;
		}
		setTitle("Directions");
		TextView temp = (TextView) findViewById(R.id.shopping_label);
		temp.setVisibility(View.INVISIBLE);
		// Created here but shown only when initLocation starts a request.
		dialog = MyUtility.progressDialog(this, "Getting your Location Information.");           
		//Configure the map display options
		map.getController().setZoom(17);
		map.getController().setCenter(getPoint(lat,lon)); 
		map.setBuiltInZoomControls(true); 

		//Define a custom map Overlay for displaying geographic sites
		Drawable marker=getResources().getDrawable(R.drawable.pin);		
		// Bounds at the intrinsic size let the marker draw; boundCenterBottom in SitesOverlay then
		// moves its anchor.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());	
		sitesOverlay=new SitesOverlay(marker);
		// Added before the location overlay, so that overlay draws over the pin.
		map.getOverlays().add(sitesOverlay);		 

		//Overlay showing the user's own location
		me=new MyLocationOverlay(MapViewScreen.this, map);
		map.getOverlays().add(me);

		LayoutInflater inflater=
			LayoutInflater.from(this);
		
		noteBaloon= (BaloonLayout)inflater.inflate(R.layout.mapbaloon,
				null);
		// These 100 by 100 params are replaced when addView below supplies MapView.LayoutParams.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100,100);
	    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noteBaloon.setLayoutParams(layoutParams);

		//Pin the balloon to the mall's marker location
		OverlayItem item= sitesOverlay.getItem(0);
		noteBaloon.setVisibility(View.VISIBLE); 
		((TextView)noteBaloon.findViewById(R.id.note_text)).setText(mallName);
		// Width estimate of 10 pixels per character plus 30, so a 12-character name gives 150.
		int titleLength = ((TextView)noteBaloon.findViewById(R.id.note_text)).getText().toString().length()*10 + 30;
		noteBaloon.merchantName = mallName;
		// The balloon's bottom centre sits on the pin's point, moved up 30 pixels so it clears the
		// marker.
		map.addView(noteBaloon, new MapView.LayoutParams(titleLength,100, item.getPoint(), 0,-30, MapView.LayoutParams.BOTTOM_CENTER)); 

		((TextView) noteBaloon.findViewById(R.id.balloon_address)).setText(address);
		
		((ImageView) noteBaloon.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {						
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Clicked");		
				initLocation();
			}
		});
	} 
	
	@Override
	public void onResume() {
		super.onResume();		           		
	} 
	@Override
	public void onPause() {
		super.onPause();		
	}

	@Override
	protected boolean isRouteDisplayed() {		
		// MapActivity asks whether a route is shown; none is drawn here.
		return(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;

		// S toggles satellite view and Z shows zoom controls, both consumed with true; other keys
		// go to the base class.
		if (keyCode == KeyEvent.KEYCODE_S)  {
			map.setSatellite(!map.isSatellite());
		}
		else if (keyCode == KeyEvent.KEYCODE_Z) {
			map.displayZoomControls(true);
		}
		else {
			result=super.onKeyDown(keyCode, event);
		}

		return(result);

	}
	
	private GeoPoint getPoint(double lat, double lon) {
		// Degrees to integer microdegrees, truncated by the cast: 1.23456789 becomes 1234567.
		return(new GeoPoint((int)(lat*1E6), (int)(lon*1E6)));
	}	
	
	
	public void initLocation()
	{
		dialog.show();
		LocationManager mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Empty criteria with true returns only an enabled provider, or null when none is enabled.
		String provider = mlocManager.getBestProvider(criteria, true);
		if (provider == null) {
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
			return;
		}
		// At most one update per 30000 ms and 500 m, though the listener unregisters after its
		// first fix.
		mlocManager.requestLocationUpdates(
				provider,
				30000, 500, mlocListener);     

	}
	
	public class MyLocationListener implements LocationListener 
	{
		@Override	  
		public void onLocationChanged(Location loc) 
		{			
			dialog.dismiss();
			// One fix gives the directions; the updates end here.
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

			// Kept as strings in MyUtility's static fields, where other code can read the last
			// fix.
			MyUtility.lat = ""+loc.getLatitude();
			MyUtility.lon = ""+loc.getLongitude();

			// The user's coordinates fill saddr and the mall's fill daddr; lat+"" uses Double's
			// text form, such as "1.5".
			String geoUriString = "http://maps.google.com/maps?saddr=#LAT1,#LON1&daddr=#LAT2,#LON2"
				.replace("#LAT1",MyUtility.lat)
				.replace("#LON1",MyUtility.lon)
				.replace("#LAT2", lat+"")
				.replace("#LON2",lon+"");		  

			Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUriString));
			startActivity(navigation);
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Only a toast; any pending request stays registered.
			Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT ).show();			
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
			// Enabling a provider starts a fresh request, which shows the dialog again.
			initLocation();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {				
		}
	}
	
	/**
	 * Holds a single item at the mall's coordinates, titled with the mall name.
	 */
	private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items=new ArrayList<OverlayItem>();
		private Drawable marker=null;

		public SitesOverlay(Drawable marker) {
			super(marker);
			this.marker=marker;
			//anchor the marker at its bottom centre
			boundCenterBottom(marker); 
			
			items.add(new OverlayItem(getPoint(lat,lon), mallName, ""));
			 
			// populate must follow the add, since it reads size and createItem to build the
			// overlay.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return(items.get(i));
		}

		@Override
		protected boolean onTap(int i) {
			// Taps on the pin are consumed with no action.
			return(true);
		}
		
		@Override
		public int size() {
			return(items.size());
		}
		
	}
	
	@Override
    public void onStart() 
    {
        super.onStart();
        // Logs the mall name parsed in onCreate.
        System.out.println("Mall Name:: "+ mallName);
    }
}
