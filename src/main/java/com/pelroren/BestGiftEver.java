/*
 * An activity that shows a promotion web page in a WebView and turns some of the page's links into
 * native actions. onCreate picks the start URL by whether a saved user id exists, and
 * MyWebViewClient shows and hides a progress dialog, saves entry ids found in URLs, redirects to
 * result pages, or opens other screens. A check-in link compares the device position from
 * getCurrentLatLong with the saved mall coordinates and, when close enough, runs a two-step
 * request chain through LoadAsync. Step 1 fetches a signature, and prepareData saves it and starts
 * step 2, whose status picks the page to show. LoadAsync keeps the URL and the step in shared
 * fields that the task reads later, so a second call before a task finishes changes what that task
 * uses.
 */
package com.pelroren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelroren.manager.LocationManger;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.velvalia.GPSTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BestGiftEver extends NewCustomMainScreen implements View.OnClickListener {

	static Context context;
	static String url = null;
	private static CountDownTimer t;
	LayoutInflater inflater;
	WebView mallWebView;
	ProgressDialog dialog;
	String website_url = null;
	String beaconUrl;
	static private int cnt = 0;

	BestGiftEver bestGiftEver;

	/**
	 * These stay 0.0 until getCurrentLatLong succeeds, and a failed lookup keeps whatever the last
	 * successful one stored.
	 */
	private Double latitude = 0.0;  
	private Double longitude = 0.0;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getCurrentLatLong();
		
		bestGiftEver = this;
		inflater = LayoutInflater.from(this);
		FrameLayout container = (FrameLayout) super.findViewById(R.id.content_frame);
		inflater.inflate(R.layout.best_gift_ever, container);
		mallWebView = (WebView) findViewById(R.id.mall_webview);
		dialog = MyUtility.progressDialog(this, "Loading..");

		String userId = MyUtility.getSavedUserId(getApplicationContext());
		String mallId = MyUtility.getSavedMallId(getApplicationContext());
		
		try {
			// A null saved id makes the first equals call throw; the catch below then builds the
			// same mall-only entry URL as the else branch.
			if(!(userId.equals("")) && userId != null && !userId.equals("Null")){
				url = MyUtility.SERVER + "/giftpromo/fbsweeps/pages/Best-Gift-Ever/mainmenu?sweepuserentry_id="+userId+"&&mall_id="+mallId;
			}else{
				url = MyUtility.SERVER + "/giftpromo/fbsweeps/sweeps/Best-Gift-Ever?mall_id="+mallId;
			}

		} catch (Exception e) {
			url = MyUtility.SERVER + "/giftpromo/fbsweeps/sweeps/Best-Gift-Ever?mall_id="+mallId;
			e.printStackTrace();
		}

		mTitleTextView.setText("BEST GIFT EVER");

		// The client is set before loadUrl, so the very first page already goes through URL
		// interception and the progress dialog.
		mallWebView.setWebViewClient(new MyWebViewClient());
		mallWebView.getSettings().setSupportZoom(true);
		mallWebView.requestFocus();
		WebSettings webSettings = mallWebView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		mallWebView.loadUrl(url);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BestGiftEver.this.onBackPressed();
			}
		});


	}

	class MyWebViewClient extends WebViewClient {


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown at each page start and closed in onPageFinished, so every navigation inside
			// the WebView shows the loading dialog.
			dialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(mallWebView.canGoBack()){
				imgBack.setVisibility(View.VISIBLE);
			}else{
				imgBack.setVisibility(View.VISIBLE);
			}
			dialog.dismiss();
		}

		/**
		 * Offers to open the system location-source settings screen; Cancel just closes the
		 * dialog.
		 */
		public void showSettingsAlert() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(BestGiftEver.this);
			// Setting Dialog Title
			alertDialog.setTitle("GPS is settings");
			// Setting Dialog Message
			alertDialog
			.setMessage("GPS is not enabled. Do you want to go to settings menu?");
			// On pressing Settings button
			alertDialog.setPositiveButton("Settings",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});

			// on pressing cancel button
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}

		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Returning false lets the WebView load the URL itself; true means it was handled
			// here. Branches are tested in order and the first match wins, so a URL containing
			// both "confirmation" and "checkin" is handled as a confirmation.
			System.out.println("WebView Loading"+url);
			if(url.contains("confirmation")){
				// The id is everything after the 15-character marker "Best-Gift-Ever/", e.g.
				// ".../Best-Gift-Ever/123" saves "123".
				String sweepUserEntryId = url.substring(url.indexOf("Best-Gift-Ever/")+15);
				MyUtility.saveUserId(getApplicationContext(), sweepUserEntryId);
				return false;
			}else if(url.contains("Best-Gift-Ever/mainmenu?sweepuserentry_id")){
				// Takes everything after the first "=", e.g. "...mainmenu?sweepuserentry_id=42"
				// saves "42".
				String sweepUserEntryId = url.substring(url.indexOf("=")+1);
				MyUtility.saveUserId(getApplicationContext(), sweepUserEntryId);
				return false;
			}else if(url.contains("checkin")){
				
				if (LocationManger.isGpsEnabled(getApplicationContext())){
					// The saved mall coordinates must be numeric strings; Double.parseDouble
					// throws on anything else.
					double MallLat = Double.parseDouble(MyUtility.getSavedLocationLat(getApplicationContext()));
					double MallLng = Double.parseDouble(MyUtility.getSavedLocationLng(getApplicationContext()));
					double distanceInKm = LocationManger.distance(MallLat, MallLng, latitude, longitude);
					// 1.60934 km is one mile; inside that radius the signature request starts the
					// check-in chain as step 1.
					if(distanceInKm < 1.60934){
						LoadAsync(MyUtility.SERVER + "/promoservice/api/signature.json?apiKey=YOUR_API_KEY", 1);
					}else{
						mallWebView.loadUrl(MyUtility.SERVER + "/shopcenter/promos/enter_to_win/not_in_mall?mobile=yes");
					}
				}else{
					mallWebView.loadUrl(MyUtility.SERVER + "/shopcenter/promos/enter_to_win/no_permissions?mobile=yes");
				}
				
			
				// true stops the WebView from loading the check-in link itself; the next page
				// comes from the explicit loadUrl calls or from the request chain.
				return true;
			}else if(url.contains("referafriend")){
				mallWebView.loadUrl(MyUtility.SERVER + "/giftpromo/fbsweeps/pages/Best-Gift-Ever/referafriend?sweepuserentry_id="+MyUtility.getSavedUserId(getApplicationContext()));
				return true;
			}else if(url.contains("set_location_access?mobile=yes")){
				showSettingsAlert();
				return true;
			}
			else if(url.contains("enter_to_win/select_the_mall")){
				// Stores the text "null" as the mall id before going back to the splash screen to
				// choose a mall again.
				MyUtility.saveMallId(BestGiftEver.this, "null");
				Intent i = new Intent(BestGiftEver.this,SplashScreen.class);
				startActivity(i);
				return true;
			}else if(url.contains("main_menu")){
				Intent i = new Intent(BestGiftEver.this,SplashScreen.class);
				startActivity(i);
				return true;
			}else if(url.contains("Best-Gift-Ever/scanreceipt")){
				Intent intent = new Intent(getApplicationContext(),	ScanReceipt.class);
				startActivity(intent);
				return true;
			}
			else{
				return false;
			}
		}
	}

	/**
	 * Any failure, such as the tracker returning no location, is caught and printed, leaving the
	 * earlier coordinates in place.
	 */
	public void getCurrentLatLong() {  

		try{
			// create class object  
			GPSTracker gps = new GPSTracker(this);  

			android.location.Location gpslocation = gps.getLocation();
			latitude = gpslocation.getLatitude();
			longitude = gpslocation.getLongitude();			
		}catch(Exception e){
			e.printStackTrace();
		}

	}  
	
	
	
	
	public void prepareData(String response,int flag){
		try {
			if(response != null){
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj != null){
					// Step 1 expects a "signature" field, and any other flag expects "status" and,
					// when the status is 0, "message".
					if(flag == 1){ 
						String signature = jsonObj.getString("signature");
						MyUtility.saveSignature(getApplicationContext(), signature);
						// The signature is saved and then appended unencoded to the step-2 URL,
						// along with the saved user and mall ids.
						String apiUrl = MyUtility.SERVER + "/promoservice/sweeps/awardSweepentryCredits.json?sweep_id=36369&sweepuserentry_id="+MyUtility.getSavedUserId(getApplicationContext())+"&mall_id="+MyUtility.getSavedMallId(getApplicationContext())+"&action_type=checkin&signature="+signature+"";
						LoadAsync(apiUrl,2);
					}else{
						int status = jsonObj.getInt("status");
						// Status 1 shows the success page; status 0 with that message text shows
						// the already-checked-in page; anything else shows an error dialog.
						if(status == 1){
							mallWebView.loadUrl(MyUtility.SERVER + "/shopcenter/promos/enter_to_win/successful?mobile=yes");
						}else if(status == 0 && jsonObj.getString("message").contains("additional Sweepuser record")){
							mallWebView.loadUrl(MyUtility.SERVER + "/shopcenter/promos/enter_to_win/already_checked_in?mobile=yes");
						}else{
							showCheckInError("Unable to check in. Please try again.");
						}
					}
				}
				// Runs after either step, so after step 1 the dialog is dismissed while the step-2
				// request is still running.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		} catch (JSONException e) {
			// A JSON error, such as a missing field, closes the dialog directly without showing
			// any message.
			dialog.dismiss();
			e.printStackTrace();
		}
	}


	private void showCheckInError(String message) {
		new AlertDialog.Builder(BestGiftEver.this).setMessage(message).setPositiveButton("OK", null).show();
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.backbtn){
			if(mallWebView.canGoBack()){
				mallWebView.goBack();
			}else{
				finish();
			}
		}
	}

	String apiUrl = "";
	int flag = 0;
	
	@SuppressLint("NewApi")
	public void LoadAsync(String url,int flag){
		apiUrl = url;
		this.flag = flag;
		if (Build.VERSION.SDK_INT >= 11){
			new loadAsyncTaskHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		else{
			new loadAsyncTaskHandler().execute(new String[0]);
		}
	}

	
	public class loadAsyncTaskHandler extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays "" if the connection throws, which onPostExecute treats as a failed check-in.
			String response = "";
			try {
				HTTPConnect hc = new HTTPConnect();
				response = hc.openHttpConnection(apiUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Covers both a failed or empty response and a null return from HTTPConnect, and
				// shows the error before any parsing.
				if (result == null || result.length() == 0) {
					dialog.dismiss();
					showCheckInError("Unable to check in. Please try again.");
				} else {
					prepareData(result,flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the position on each resume, so a later check-in uses a recent location.
		getCurrentLatLong();

	}

	@Override
	public void onBackPressed() {
		// An index above 0 means the WebView history holds an earlier page to go back to;
		// otherwise the activity handles Back.
		if (mallWebView.copyBackForwardList().getCurrentIndex() > 0) {
			mallWebView.goBack();
		}else{
			super.onBackPressed();   

		}
	}
}
