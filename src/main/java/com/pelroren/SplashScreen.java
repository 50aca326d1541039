/*
 * Decides at launch whether to show a timed logo splash or go straight to the web view of a
 * previously saved mall, based on the saved mall id. In parallel, a background thread registers
 * with Google Cloud Messaging and posts the registration id to the push URL held in MyUtility. A
 * local broadcast receiver, built in onCreate and registered in onResume, reacts to beacon
 * discovery by requesting notification data and posting one system notification per returned
 * message. The field splashScreen is set first in onCreate because later threads, dialogs and
 * listeners use it as their Context.
 */
package com.pelroren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dratelin.On;
import com.dratelin.ProximityManager;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconEvent;
import com.dratelin.model.content.GeoData;
import com.dratelin.model.content.Notification;
import com.dratelin.network.ApiError;
import com.pelroren.util.MyUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Launch screen. On first run it shows the logos and then opens PelrorenMall; otherwise it reopens
 * the saved mall. It also registers for push messages and posts a notification for each message
 * tied to a discovered beacon.
 */
public class SplashScreen extends Activity {

	/**
	 * Only assigned on the first-run path; callThread later hides the middle logo and shows the
	 * bottom one.
	 */
	private ImageView middleLogo;
	private ImageView bottomLogo;
	SplashScreen splashScreen;
	Thread waitThread;
	/**
	 * Created lazily in createDialog, so repeated calls reconfigure and reuse the same builder.
	 */
	AlertDialog.Builder builder = null;
	/**
	 * Both gcm and regId are written by the registration thread, and regId is read by
	 * sendRegistrationIdToBackend on that same thread.
	 */
	private GoogleCloudMessaging gcm;
	private String regId;
	/**
	 * One builder is shared by every notification, so each build carries over the settings of the
	 * previous one.
	 */
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager;
	BroadcastReceiver beconReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashScreen = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Registration runs off the main thread because gcm.register and the HTTP post both block;
		// it is started before the branch, so it runs on both launch paths.
		registerInBackground inBackground = new registerInBackground(splashScreen);
		Thread thread = new Thread(inBackground);
		thread.start();

		// First run is detected when the saved mall id equals the text "null", ignoring case; any
		// other value reopens that mall.
		if(MyUtility.getSavedMallId(splashScreen).equalsIgnoreCase("null")){
			setContentView(R.layout.splashscreen);
			middleLogo = (ImageView) findViewById(R.id.logo);
			bottomLogo = (ImageView) findViewById(R.id.logoBottom);
			callThread();
		}else{
			// The saved id, name, website URL and info are passed as extras so the web view can
			// open the mall without a search.
			Intent i = new Intent(this, MallSearchWebView.class);
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			i.putExtra("mallName", MyUtility.getSavedMallName(this));
			i.putExtra("website_url", MyUtility.getSavedWebsiteUrl(this));
			i.putExtra("mallInfo", MyUtility.getSavedMallInfo(this));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// finish() does not end onCreate, so the notification builder and receiver below are
			// still created on this path.
			splashScreen.finish();
		}

		mBuilder = new NotificationCompat.Builder(this);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Only discovery events do work; timeout events match an empty branch, and update events
		// match neither branch.
		beconReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				BeaconEvent beaconEvent = BeaconEvent.fromIntent(intent);
				Beacon beacon = beaconEvent.getBeacon();

				if (beaconEvent.getType() == BeaconEvent.Type.BEACON_DISCOVERY) {
					// Only beacons for which belongsToDrateLin is true are looked up;
					// others are ignored.
					if (beacon.belongsToDrateLin()) {

						// The geo data result is not used; both callbacks are empty.
						ProximityManager.requestGeoData(beacon, new On.RequestResolution<GeoData>() {
							@Override
							public void onSuccess(GeoData geolocation) {
							}

							@Override
							public void onError(ApiError error) {
								// error request
							}
						});

						ProximityManager.requestNotificationData(beacon, new On.RequestResolution<List<Notification>>() {
							@Override
							public void onSuccess(List<Notification> notifications) {

								// Notification ids are index plus one, so three messages post ids
								// 1, 2 and 3; a later discovery returning two messages replaces
								// ids 1 and 2 rather than adding new ones.
								for(int i=0; i<notifications.size(); i++){
									mBuilder.setContentTitle("PELROREN");
									mBuilder.setContentText(notifications.get(i).getMessage()
											.toString());
									mBuilder.setTicker("New Message");
									mBuilder.setSmallIcon(R.drawable.app_icon);
									mBuilder.setNumber(i+1);
									mNotificationManager.notify(i+1, mBuilder.build());
								}

							}

							@Override
							public void onError(ApiError error) {
								// error request
							}
						});
					}
				} else if (beaconEvent.getType() == BeaconEvent.Type.BEACON_TIMEOUT) {

				}
			}
		};
	}

	@Override
	protected void onResume() {

		// The same receiver is registered once per action, so it gets all three event types and
		// tells them apart by BeaconEvent.getType.
		IntentFilter filterDiscovery = new IntentFilter("com.dratelin.action.BEACON_DISCOVERY");
		IntentFilter filterTimeout = new IntentFilter("com.dratelin.action.BEACON_TIMEOUT");
		IntentFilter filterUpdate = new IntentFilter("com.dratelin.action.BEACON_UPDATE");

		LocalBroadcastManager.getInstance(this).registerReceiver(beconReceiver, filterDiscovery);
		LocalBroadcastManager.getInstance(this).registerReceiver(beconReceiver, filterTimeout);
		LocalBroadcastManager.getInstance(this).registerReceiver(beconReceiver, filterUpdate);

		super.onResume();
		
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Waits 3000 ms on a worker thread, then hands the view and navigation work to runOnUiThread,
	 * because views and activity starts must happen on the main thread.
	 */
	private void callThread(){

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					splashScreen.runOnUiThread(new Runnable() {
						@Override 
						public void run() { 
							// Any exception from the logo views is swallowed so navigation below
							// still runs.
							try{
								middleLogo.setVisibility(View.GONE);
								bottomLogo.setVisibility(View.VISIBLE); // on Ready the bottom logo will visible
							}catch (Exception e) {
							}

							// When the push-notification flag is set, the dialog decides the next
							// step; otherwise the mall list opens with a 50-mile, location-based
							// search.
							if(MyUtility.isNotificationDialogShow(splashScreen)){
								showNotificationDialog();
							}else{
								Intent i = new Intent(splashScreen, PelrorenMall.class);
								i.putExtra("Miles",50);
								i.putExtra("LocationBased",true);
								splashScreen.startActivity(i);
								splashScreen.finish();

							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}).start();

	}

	/**
	 * The button labelled Yes is the negative button: it saves false for the current-location
	 * dialog flag, then opens the mall list with 50 miles and location-based search. The button
	 * labelled No opens it with no extras.
	 */
	public void createDialog(String message) {
		if(builder == null){
			builder = new AlertDialog.Builder(splashScreen);
		}
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(splashScreen, PelrorenMall.class);
				splashScreen.startActivity(i);
				splashScreen.finish();

			}
		})
		.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				MyUtility.saveCurrentLocationDialog(splashScreen, false);
				Intent i = new Intent(splashScreen, PelrorenMall.class);
				i.putExtra("Miles",50);
				i.putExtra("LocationBased",true);
				splashScreen.startActivity(i);
				splashScreen.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * The app name is upper-cased with Locale.ENGLISH so the title does not change with the device
	 * locale's case rules. Both buttons open the mall list with 50 miles and LocationBased false.
	 * Only OK saves false to the flag that callThread checks before showing this dialog.
	 */
	private void showNotificationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(splashScreen);
		builder.setTitle("\"" + getString(R.string.app_name).toUpperCase(Locale.ENGLISH)
				+ "\" " + getString(R.string.would_like_to_send_you_push_notifications));
		builder.setMessage(getString(R.string.notifications_can_include));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyUtility.saveNotificationDialog(splashScreen, false);

				Intent i = new Intent(splashScreen, PelrorenMall.class);
				i.putExtra("Miles",50);
				i.putExtra("LocationBased",false);
				splashScreen.startActivity(i);
				splashScreen.finish();
			}
		});
		builder.setNegativeButton(getString(R.string.dont_allow), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent i = new Intent(splashScreen, PelrorenMall.class);
				i.putExtra("Miles",50);
				i.putExtra("LocationBased",false);
				splashScreen.startActivity(i);
				splashScreen.finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Maps the picked list index to a radius of (index + 1) × 10 miles: index 4 gives 50 and index
	 * 19 gives 200. Any other index leaves the radius at 0. This activity is not finished after
	 * the start.
	 */
	public void showMilesScreenDialog(){
		new AlertDialog.Builder(this)
		.setTitle("Select Radius")
		.setItems(R.array.select_dialog_items,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(which);
				int milesSelected = 0;
				if(which==0){
					milesSelected = 10;
				}else if(which==1){
					milesSelected = 20;
				}else if(which==2){
					milesSelected = 30;
				}else if(which==3){
					milesSelected = 40;
				}else if(which==4){
					milesSelected = 50;
				}else if(which==5){
					milesSelected = 60;
				}else if(which==6){
					milesSelected = 70;
				}else if(which==7){
					milesSelected = 80;
				}else if(which==8){
					milesSelected = 90;
				}else if(which==9){
					milesSelected = 100;
				}else if(which==10){
					milesSelected = 110;
				}else if(which==11){
					milesSelected = 120;
				}else if(which==12){
					milesSelected = 130;
				}else if(which==13){
					milesSelected = 140;
				}else if(which==14){
					milesSelected = 150;
				}else if(which==15){
					milesSelected = 160;
				}else if(which==16){
					milesSelected = 170;
				}else if(which==17){
					milesSelected = 180;
				}else if(which==18){
					milesSelected = 190;
				}else if(which==19){
					milesSelected = 200;
				}
				Intent i = new Intent(splashScreen, PelrorenMall.class);
				i.putExtra("Miles",milesSelected);
				i.putExtra("LocationBased",true);
				splashScreen.startActivity(i);
			}

		})
		.create().show();
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS; recoverable and non-recoverable error codes
	 * both give false.
	 */
	public boolean checkPlayServices(Context contxt) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(contxt);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
			} 
			else {
				return false;
			}
			return false;
		}
		return true;
	}

	/**
	 * An inner, non-static class, so run() can write the enclosing activity's gcm and regId
	 * fields.
	 */
	public class registerInBackground implements Runnable{

		private Context contxt;

		public registerInBackground(Context contxt) {
			this.contxt = contxt;
		}

		@Override
		public void run() {
			try {

				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(this.contxt);
				}
				// register blocks until an id is returned; on IOException, the catch below ends
				// the run quietly and nothing is sent to the backend.
				regId = gcm.register(MyUtility.SENDER_ID);

				sendRegistrationIdToBackend();
			} catch (IOException ex) {

			}
		}
	}
	/**
	 * Posts the device id as a form-encoded body and reads the whole response only to log it.
	 * ClientProtocolException and IOException are caught and ignored.
	 */
	private void sendRegistrationIdToBackend() {
		Log.e("checking for the flow  ", " ");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(MyUtility.pushNotificationURL);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// The server receives the registration id under the form key notification[device_id].
			nameValuePairs.add(new BasicNameValuePair("notification[device_id]", regId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			InputStream inputStream = response.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			try {
				// readLine drops line breaks, so the logged response is all lines joined together.
				while((bufferedStrChunk = bufferedReader.readLine()) != null){
					stringBuilder.append(bufferedStrChunk);
				}
			} finally {
				// Closing in finally releases the response stream even when a read fails midway.
				bufferedReader.close();
			}
			Log.i("checking for the response", "Response: "+stringBuilder.toString());

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}
}
