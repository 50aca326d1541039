/*
 * Collects a device location while this screen is shown. A listener writes each fix into
 * MyUtility.lat and MyUtility.lon as strings, and LocationThread polls those once a second until
 * either differs from "0.0". Location starts only when the network provider is enabled. Otherwise
 * a dialog offers the location settings, and onActivityResult starts location if the best provider
 * is then enabled. Pausing or stopping removes updates; resuming registers again and restarts the
 * poller if it has ended.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.pelroren.util.MyUtility;

public class WaitScreen extends CustomMainScreen implements View.OnClickListener {
	
	WaitScreen waitScreen;
	View convertView;
	String response="";
	 Location lastLocation;
	String locationMessage="Unable to find your location";
	int secCount=60;
	LocationManager mlocManager;
	 LocationListener mlocListener;
     /**
      * Loop flag for LocationThread; nothing here sets it false, so the thread ends only on a fix
      * or an interrupt.
      */
     boolean threadRunning=true;
     LocationThread locationThread;
     /**
      * Gates every location call in the lifecycle methods, so nothing is registered or removed
      * before location was started.
      */
     boolean network_enabled;
     int setting_Screen_request_code=22;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try 
		{
			super.onCreate(savedInstanceState);
			waitScreen=this;
			setTitle("Please wait");
			setContentView(R.layout.waitscreen);
			 mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
             try{
            	 // If no enabled provider exists, getBestProvider returns null and the check
            	 // throws, leaving the flag false. Otherwise the next line overwrites it, so only
            	 // the network provider decides.
            	 network_enabled = mlocManager.isProviderEnabled(mlocManager.getBestProvider(new Criteria(), true));
            	 network_enabled = mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            	 System.out.println("Network Status :"+network_enabled);
            	
             }
             catch (Exception ex) {
				System.out.println(ex.toString());
			}
             
            
             
             if(network_enabled)
             {
            	 initLocation();
             	
             }
             else
             {
            	 showGPSSettings("Please enable your Network Location Setting.", "Network Location Disable", "Network Setting", "Cancel");
            	 Toast.makeText(getApplicationContext(),"Please enable your Network Location Setting.",Toast.LENGTH_SHORT).show();
             }

             
		} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}

	}
	
	public void initLocation()
	{
		 	mlocListener = new MyLocationListener();
	       // Updates at most every 30000 ms and only after 500 m of movement, from the best
	       // enabled provider.
	       mlocManager.requestLocationUpdates(mlocManager.getBestProvider(new Criteria(), true), 30000, 
	    		   										500,mlocListener);
	     locationThread = new LocationThread();
	      locationThread.start();
	      
	     
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		
		// Only the settings screen's result is handled; any enabled provider is accepted here, not
		// just network.
		if(requestCode==setting_Screen_request_code)
		  {
			
		String provider = mlocManager.getBestProvider(new Criteria(), true);
		if(provider != null && mlocManager.isProviderEnabled(provider))
   		{
			  network_enabled = true;
			  initLocation();

   		}
		else
		   {
			   Toast.makeText(getApplicationContext(),"Please enable your location settings.",Toast.LENGTH_SHORT).show();
		   }
		  }
		  
		
	}

	 protected void onPause() {
	        super.onPause();
	     // Removing updates here, with onResume registering them again, keeps the listener off
	     // while the screen is hidden.
	     if(network_enabled)
	      mlocManager.removeUpdates(mlocListener);
	    }
	 protected void onStop() {
	        super.onStop();
	        if(network_enabled)
	        {
	        	try {
				mlocManager.removeUpdates(mlocListener);
				// Interrupting during the sleep throws InterruptedException, which the catch turns
				// into the end of the thread.
				locationThread.interrupt();

				} catch (Exception e) {
					System.out.println(e.toString());
				}
	        }
	      
	    }
	public void onResume() {
		super.onResume();
		if(network_enabled)
		{
			String provider = mlocManager.getBestProvider(new Criteria(), true);
			if(provider != null)
				mlocManager.requestLocationUpdates(provider, 30000, 500, mlocListener);
			// Restarts only when no poller is alive, so two never poll at once.
			if(locationThread == null || !locationThread.isAlive())
			{
				locationThread = new LocationThread();
				locationThread.start();
			}
		}

	}

	public void onClick(View v) {
		
	}

	
	/**
     * Counting thread
     * */
    class LocationThread extends Thread {
    	int secCount=60;
        @Override
        public void run() {
        	try {
        		
        		while(threadRunning)
        		{
        			// Polling continues while both values equal "0.0"; a change in either one ends
        			// the loop.
        			if(MyUtility.lat.equals("0.0") && MyUtility.lon.equals("0.0"))
        			{
        			System.out.println("Counting");
				Thread.sleep(1000);
        			}else{
					 waitScreen.runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					return;
        			}
        		}
        		
			} catch (Exception e) {
				System.out.println(e.toString());
			}
        }
        
    }
  
   public class MyLocationListener implements LocationListener{
        
     
        public void onLocationChanged(Location loc) {
                // Stored through string concatenation, so a latitude of 51.5 becomes "51.5".
                MyUtility.lat= ""+loc.getLatitude();
                MyUtility.lon=""+loc.getLongitude();
        }

        public void onProviderDisabled(String provider) {
          
             Toast.makeText( getApplicationContext(),
             "Gps Disabled",
             Toast.LENGTH_SHORT ).show();
        }


        public void onProviderEnabled(String provider) {
            Toast.makeText( getApplicationContext(),"Gps Enabled",Toast.LENGTH_SHORT).show();
            
            // Registers this listener again for the best enabled provider.
            mlocManager.requestLocationUpdates(mlocManager.getBestProvider(new Criteria(), true), 30000, 500, this);
        
        }


        public void onStatusChanged(String provider, int status, Bundle extras) {
           
        }
      
  
   }
   
   /**
    * The positive button opens location settings for a result handled by onActivityResult; the
    * negative button only closes the dialog.
    */
   public void showGPSSettings(String message,String title,String positiveBtn,String negativeBtn)
   {
		LayoutInflater inflater = LayoutInflater.from(this);
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				   		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),setting_Screen_request_code);
			}
		})
		.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				
			}
		})
		.create()
		.show();
			
	}

}
