/*
 * Builds the mall's main menu as a ListView of icon-and-label rows, and opens the matching screen
 * when a row is tapped. onCreate fills the ListView through prepareList, which stores the rows in
 * DATA, and EfficientAdapter draws each row from that same list. If Google Play services are
 * available, onCreate also starts a worker thread that registers for push messages. That thread
 * stores the registration id in regId and then sends it to the backend. The Directions row fetches
 * the mall's info on another worker thread, writes it into the response field and parses it on the
 * UI thread. onPause finishes the activity, so leaving the menu removes it from the back stack.
 */
package com.pelroren;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextViewFitInTextView;
import com.velvalia.NewCustomMainScreenForMenuActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MenuActivity extends NewCustomMainScreenForMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows in display order. prepareList fills this list, the adapter reads it by position and
	 * onItemClick reads it by the clicked position, so all three see the same list.
	 */
	private ArrayList<ListItemHolder> DATA;
	private ListView listView;
	String lattitude;
	String longitude;
	String mallName;
	String mallId;
	String mallPropertyId;
	String address;
	String phoneNumber;
	String emailAddress;
	/**
	 * Set to this at the end of onCreate; the Directions worker thread uses it to post its result
	 * back to the UI thread.
	 */
	MenuActivity menu_activity;
	/**
	 * Written by the Directions worker thread and read afterwards by the Runnable that worker
	 * posts to the UI thread.
	 */
	String response = "";
	
	// PUSH NOTIFICATION
	private GoogleCloudMessaging gcm;
	/**
	 * Filled by registerInBackground on its worker thread just before sendRegistrationIdToBackend
	 * reads it on the same thread.
	 */
	private String regId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
		container.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.bgnew));

		listView = new ListView(this);
		listView.setBackgroundColor(Color.TRANSPARENT);
		
		container.addView(listView);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_bar_menu);

		View mCustomView = getActionBar().getCustomView();
		CustomTextViewFitInTextView mTitleTextView = (CustomTextViewFitInTextView) mCustomView.findViewById(R.id.title_text);
		RelativeLayout mRelativeLayout = (RelativeLayout) mCustomView.findViewById(R.id.relative_parent);
		getActionBar().setCustomView(mRelativeLayout);
		// The title is the saved mall name in upper case, so getSavedMallName must return a
		// non-null value here.
		mTitleTextView.setText(MyUtility.getSavedMallName(this).toUpperCase());
		
		// prepareList sets the adapter on listView, so the ListView has to be created and added
		// before this call.
		prepareList();
		
		// PUSH NOTIFICATION
		if (checkPlayServices(getApplicationContext())) {
			gcm = GoogleCloudMessaging.getInstance(this);
			// gcm.register is a blocking network call, so registration and the backend upload run
			// on their own thread instead of the UI thread.
			Thread pushThread = new Thread(new registerInBackground(getApplicationContext()));
			pushThread.start();
		}
		menu_activity = this;
		// The Directions request URL is built from this field, so it holds the mall id that was
		// saved when the menu was created.
		mallId = MyUtility.getSavedMallId(MenuActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cancel action closes the menu with a slide-out animation; any other item goes to the
		// superclass handler.
		switch (item.getItemId()) {
		case R.id.action_cancel:
			finish();
			overridePendingTransition(R.anim.still, R.anim.left_to_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This method is used to prepare the list which to be shown on the user
	 * interface.
	 */
	private void prepareList() {

		// The list is rebuilt on each call, and the order of the add calls is the row order. With
		// the movie flag set there are 14 rows; without it there are 13.
		DATA = new ArrayList<ListItemHolder>();
		
		// Home
		ListItemHolder item0 = new ListItemHolder();
		item0.listItemName = getString(R.string.home);
		item0.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_home);
		DATA.add(item0);
		
		// Stores
		ListItemHolder item1 = new ListItemHolder();
		item1.listItemName = getString(R.string.stores);
		item1.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_stores);
		DATA.add(item1);
		
		
		// Dining
		if (MyUtility.getSavedMallDiningInfo(this).equalsIgnoreCase("yes")) {
			ListItemHolder item2 = new ListItemHolder();
			item2.listItemName = getString(R.string.dining);
			item2.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_dining);
			DATA.add(item2);
		} else {
			ListItemHolder item2 = new ListItemHolder();
			item2.listItemName = getString(R.string.dining);
			item2.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_dining);
			DATA.add(item2);
		}
		
		// Product Search
		ListItemHolder item3 = new ListItemHolder();
		item3.listItemName = getString(R.string.products_search);
		item3.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_productsearch);
		DATA.add(item3);
		
		// Deals
		ListItemHolder item4 = new ListItemHolder();
		item4.listItemName = getString(R.string.deals);
		item4.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_deals);
		DATA.add(item4);
		
		// Events
		ListItemHolder item5 = new ListItemHolder();
		item5.listItemName = getString(R.string.events);
		item5.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_events);
		DATA.add(item5);
		
		// Trends
		ListItemHolder item6 = new ListItemHolder();
		item6.listItemName = getString(R.string.trends);
		item6.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_trends);
		DATA.add(item6);
		
		// Directions
		ListItemHolder item11 = new ListItemHolder();
		item11.listItemName = getString(R.string.directions);
		item11.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_directions);
		DATA.add(item11);

		// Parking Reminder
		ListItemHolder item7 = new ListItemHolder();
		item7.listItemName = getString(R.string.parking_reminder);
		item7.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_parking);
		DATA.add(item7);
		
		// Hours
		ListItemHolder item8 = new ListItemHolder();
		item8.listItemName = getString(R.string.hours);
		item8.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_hours);
		DATA.add(item8);
		
		// Movie Listings
		Log.v("MovieInfo", MyUtility.getSavedMallMovieInfo(MenuActivity.this));
		// The Movies row is added only when the saved flag equals "yes", ignoring case. When it is
		// missing, Jobs and every row after it move up by one position. onItemClick matches rows
		// by label, not by position, so the shift does not change which screen opens.
		if (MyUtility.getSavedMallMovieInfo(this).equalsIgnoreCase("yes")) {
			ListItemHolder item12 = new ListItemHolder();
			item12.listItemName = getString(R.string.movie_listing);
			item12.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_movies);
			DATA.add(item12);
		}
		
		// Jobs 
		ListItemHolder item9 = new ListItemHolder();
		item9.listItemName = getString(R.string.job_openings);
		item9.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_jobs);
		DATA.add(item9);
		
		// Contact Us
		ListItemHolder item10 = new ListItemHolder();
		item10.listItemName = getString(R.string.contact_us);
		item10.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_contactus);
		DATA.add(item10);
	
		// Select a Different PELROREN Property.
		ListItemHolder item13 = new ListItemHolder();
		item13.listItemName = getString(R.string.show_new_mall);
		item13.resource = this.getResources().getDrawable(R.drawable.mainmenu_icon_mallselect);
		DATA.add(item13);
		
		// The adapter reads the outer DATA field directly, so it draws whatever list prepareList
		// has just built.
		listView.setAdapter(new EfficientAdapter(this));
		listView.setOnItemClickListener(this);
	}

	/**
	 * The clicked row is identified by comparing its label with each string resource in turn.
	 * Because of that, the labels must be distinct, and reordering rows in prepareList needs no
	 * change here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Stores
		if (DATA.get(position).listItemName.equals(getString(R.string.stores))) {
			Intent i = new Intent(this, ViewAllStores.class);
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			i.putExtra("mallName", MyUtility.getSavedMallName(this));
			// The saved property id is passed under the key mallTrackingId.
			i.putExtra("mallTrackingId", MyUtility.getSavedPropertyId(this));
			startActivity(i);
		}
		// Home
		else if (DATA.get(position).listItemName.equals(getString(R.string.home))) {
			Intent i = new Intent(this, MallSearchWebView.class);
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			i.putExtra("mallName", MyUtility.getSavedMallName(this));
			i.putExtra("website_url", MyUtility.getSavedWebsiteUrl(this));
			i.putExtra("mallInfo", MyUtility.getSavedMallInfo(this));
			// CLEAR_TOP reuses an existing MallSearchWebView in the task and finishes the
			// activities above it, instead of stacking another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);		
		}
		// Products Search
		else if (DATA.get(position).listItemName.equals(getString(R.string.products_search))) {
			Intent i = new Intent(this, ProductSearchScreen.class);
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			startActivity(i);
		}
		// Deals
		else if (DATA.get(position).listItemName.equals(getString(R.string.deals))) {
			Intent i = new Intent(this, Deals.class);
			startActivity(i);
		}
		// Parking Reminder
		else if (DATA.get(position).listItemName.equals(getString(R.string.parking_reminder))) {
			Intent i = new Intent(this, Parking.class);
			startActivity(i);
		}
		// Dining
		else if (DATA.get(position).listItemName.equals(getString(R.string.dining))) {
			Intent i = new Intent(this, Dining.class);
			startActivity(i);
		} 
		// Trends
		else if (DATA.get(position).listItemName.equals(getString(R.string.trends))) {
			Intent i = new Intent(this, NewTrends.class);
			startActivity(i);
		} 
		// Movie Listings
		else if (DATA.get(position).listItemName.equals(getString(R.string.movie_listing))) {
			Intent i = new Intent(this, Movies.class);
			startActivity(i);
		}
		// Select a Different PELROREN Property.
		else if (DATA.get(position).listItemName.equals(getString(R.string.show_new_mall))) {
			// Before the splash screen opens, the saved mall id is overwritten with the literal
			// string "null".
			MyUtility.saveMallId(this, "null");
			Intent i = new Intent(this, SplashScreen.class);
			startActivity(i);
		} 
		// Events
		else if (DATA.get(position).listItemName.equals(getString(R.string.events))) {
			Intent i = new Intent(this, Events.class);
			startActivity(i);
		} 
		
		// Directions
		else if (DATA.get(position).listItemName.equals(getString(R.string.directions))) {
            // The thread policy permits all network access; the info request below runs on a
            // worker thread so the click handler does not block.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
			
			// For a saved mall id of 42, the request goes to serverAddress + "/42/info". mallId is
			// the field set at the end of onCreate.
			final String url =MyUtility. serverAddress + "/"+mallId +"/info";
			new Thread(new Runnable() {
				@Override
				public void run() {
			HTTPConnect hc = new HTTPConnect();
			// The blocking request runs on this worker thread, and its body is stored in the
			// shared response field for the UI-thread Runnable below.
			response = hc.openHttpConnection(url);
			// runOnUiThread queues this Runnable on the UI thread. The Runnable reads the response
			// field, which has been assigned just above.
			MenuActivity.this.menu_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The body must be a JSON object with a "property" object inside. If the
						// response is missing, is not JSON or lacks any of the keys read below, an
						// exception is raised, and the catch logs it and shows a toast.
						JSONObject jsonObject = new JSONObject(response).getJSONObject("property");
						address = jsonObject.getString("address_street")+" "+jsonObject.getString("address_city")+" "+jsonObject.getString("address_state");
					
						System.out.println("Location: "+ address);
						// The map URI uses the loc: form with latitude and longitude, for example
						// q=loc:40.1,-75.2. The address built above is only printed.
						String uri = "http://maps.google.com/maps?q=loc:"+jsonObject.getString("location_lat")+","+jsonObject.getString("location_lng");
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
					} catch(Exception exp) {
						Log.e("MenuActivity", "Directions could not be opened", exp);
						Toast.makeText(MenuActivity.this, "Directions are unavailable right now.", Toast.LENGTH_SHORT).show();
					}
				}
			});
				}
			}).start();
		}
		// Hours
		else if (DATA.get(position).listItemName.equals(getString(R.string.hours))) {
			Intent i = new Intent(this, Hours.class);
			startActivity(i);
		}
		// Jobs
		else if (DATA.get(position).listItemName.equals(getString(R.string.job_openings))) {
			Intent i = new Intent(this, JobsOpening.class);
			startActivity(i);
		}
		// Contact Us
		else if (DATA.get(position).listItemName.equals(getString(R.string.contact_us))) {
			Intent i = new Intent(this, ContactUs.class);
			startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing on every pause means that starting any screen from this menu closes the menu.
		finish();
	}
	
	/**
	 * Draws rows straight from the outer DATA list. getItem returns the position, not the row
	 * holder.
	 */
	private class EfficientAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return DATA.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemHolder temp = DATA.get(position);
			if (convertView == null) {
				// A row view is inflated only when the ListView offers no recycled one; a recycled
				// view gets its label and icon overwritten below.
				convertView = mInflater.inflate(R.layout.menu_list_style, null);
			}
			// The typeface is loaded from the assets again on each getView call.
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), "ProximaNova-Regular.ttf");
			TextView txt_label = (TextView) convertView.findViewById(R.id.txt_label);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			txt_label.setTypeface(myTypeface);
			txt_label.setText(temp.listItemName);
			icon.setImageDrawable(null);
			icon.setImageDrawable(temp.resource);
			// The row's holder is stored as the view's tag.
			convertView.setTag(temp);
			return convertView;
		}
	}
	/**
	 * Label and icon for one menu row. onItemClick uses the label to pick the screen to open.
	 */
	private class ListItemHolder {
		String listItemName;
		Drawable resource;
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. User-recoverable errors and all other
	 * errors both return false, and no error dialog is shown.
	 */
	public boolean checkPlayServices(Context contxt) {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(contxt);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        } else {
	            return false;
	        }
	        return false;
	    }
	    return true;

	}
	
	/**
	 * Runs on the push thread after regId is set, and sends the id twice. The first call is a GET
	 * with device_id in the query string. The second is a form POST with notification[device_id]
	 * and the saved mall id as property_id.
	 */
	private void sendRegistrationIdToBackend() {
		Log.e("checking for the flow  ", " "+regId);
		
		String url = MyUtility.pushNotificationURL + "?device_id=" + regId;
		HTTPConnect hc = new HTTPConnect();
		String response =  hc.openHttpConnection(url);
		Log.d("push notification menu list response ", " " +response);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(MyUtility.pushNotificationURL);
			
			// The initial capacity of 2 matches the two form fields added below.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("notification[device_id]", regId));
			nameValuePairs.add(new BasicNameValuePair("property_id", MyUtility.getSavedMallId(this) ));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response_final = httpclient.execute(httppost);
			
			InputStream inputStream = response_final.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
			 StringBuilder stringBuilder = new StringBuilder();
			 String bufferedStrChunk = null;
			 try {
			 // The POST response lines are joined with no separators and used only for logging.
			 while((bufferedStrChunk = bufferedReader.readLine()) != null){
	                stringBuilder.append(bufferedStrChunk);
	        }
			 Log.i("checking for the response", "Response: " + stringBuilder.toString());
			 } finally {
				 try {
					 bufferedReader.close();
				 } finally {
					 httpclient.getConnectionManager().shutdown();
				 }
			 }
			 
		} catch (ClientProtocolException e) {
			// Failures are only logged; the registration id is not sent again later.
			Log.e("MenuActivity", "Sending registration id to backend failed", e);
		} catch (IOException e) {
			Log.e("MenuActivity", "Sending registration id to backend failed", e);
		}
	}
	
	/**
	 * Registers with the sender id and then uploads the result. If register throws IOException,
	 * the backend call is skipped and the error is only logged.
	 */
	public class registerInBackground implements Runnable {
		
		private Context contxt;
		public registerInBackground (Context contxt) {
			this.contxt = contxt;
		}
		
		@Override
		public void run(){
        	try {
    			// onCreate normally sets gcm before this thread starts; if it is null, it is
    			// created here from the stored context.
    			if( gcm == null){
                    gcm = GoogleCloudMessaging.getInstance(contxt);
                }
                
                regId = gcm.register(MyUtility.SENDER_ID);
                sendRegistrationIdToBackend();
    		} catch (IOException e){
    			Log.e("MenuActivity", "Push registration failed", e);
    		}
        }
	}
}
