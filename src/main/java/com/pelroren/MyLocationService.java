/*
 * A started service that asks the LocationManger singleton to set up location on every start
 * command, and implements its LocationFound callbacks. A found location is shown as a toast, and a
 * failure is only printed.
 */
package com.pelroren;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.widget.Toast;

import com.pelroren.manager.LocationManger;

public class MyLocationService extends Service implements LocationManger.LocationFound {

	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		LocationManger locationManger = LocationManger.getInstance(this);
		locationManger.setUpLocation();
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		
		// Returning null means clients cannot bind to this service; it is used only as a started
		// service.
		return null;
	}
	
	@Override
	public void locationFound(Location location) {
		
		System.out.println("Hi");
		// The toast text is the latitude and longitude separated by a comma, for example
		// "Location: 12.5, 77.6".
		Toast.makeText(this, "Location: "+location.getLatitude() + ", "+location.getLongitude(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void locationFailed() {

		System.out.println("Hello");
	}
}
