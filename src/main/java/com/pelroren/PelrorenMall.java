/*
 * Lists the server's malls and saves the one the user picks. onCreate reads the Miles (default 50)
 * and LocationBased extras, attaches MallAdapter to the empty malls list, shows a progress dialog
 * and starts this activity as a worker thread. run fetches the mall array and returns to the UI
 * thread. There createList filters the properties into malls, sorts them in location mode and
 * refreshes the adapter. MallAdapter and onItemClick both read malls by position, so the row order
 * is the click order. A tapped mall's fields are saved through MyUtility, then MallSearchWebView
 * starts and this screen finishes.
 */
package com.pelroren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the malls the server offers (those within "Miles" of the device when "LocationBased", the
 * nearest first) and saves the chosen one's settings, then opens its home, MallSearchWebView.
 */
public class PelrorenMall extends Activity implements Runnable, AdapterView.OnItemClickListener {

	/**
	 * Filled by createList and read by MallAdapter and onItemClick, all on the UI thread.
	 */
	private final ArrayList<JSONObject> malls = new ArrayList<JSONObject>();
	private ListView mallList;
	private ProgressDialog dialog;
	private int miles;
	private boolean locationBased;
	String response = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pelroren_mall);
		// Without the extra the radius is 50 miles; it is only used when LocationBased is true.
		miles = getIntent().getIntExtra("Miles", 50);
		locationBased = getIntent().getBooleanExtra("LocationBased", false);

		mallList = (ListView) findViewById(R.id.mall_list);
		mallList.setAdapter(new MallAdapter());
		mallList.setOnItemClickListener(this);

		dialog = MyUtility.progressDialog(this, "Loading..");
		dialog.show();
		new Thread(this).start();
	}

	@Override
	public void run() {
		// The body is fetched on this worker; parsing waits for the UI thread because createList
		// also refreshes the adapter.
		response = new HTTPConnect().openHttpConnection(MyUtility.serverAddress);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				createList();
			}
		});
	}

	public void createList() {
		// Cleared first, so a repeated call does not duplicate rows.
		malls.clear();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject property = array.getJSONObject(i).getJSONObject("property");
				// With the default 50, a mall 12.3 miles away is kept and one 60 miles away is
				// dropped. Without location mode every property is kept. Coordinates that are not
				// numbers throw here and lead to the No Network dialog.
				if (!locationBased || distanceOf(property) <= miles) {
					malls.add(property);
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a response that is not a JSON array, shows the dialog
			// without refreshing the adapter.
			showNoNetwork();
			return;
		}
		if (locationBased) {
			// Sorts ascending by distance, so the nearest mall is row 0; the distance is
			// recomputed on every comparison.
			Collections.sort(malls, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distanceOf(a), distanceOf(b));
				}
			});
		}
		((BaseAdapter) mallList.getAdapter()).notifyDataSetChanged();
	}

	/** Miles from the device (MyUtility.lat/lon) to the mall. */
	private static double distanceOf(JSONObject property) {
		// MyUtility.lat, lon and the optString values are strings. A missing field gives an empty
		// string, and parseDouble then throws NumberFormatException, which createList catches.
		return MyUtility.distance(Double.parseDouble(MyUtility.lat), Double.parseDouble(MyUtility.lon),
				Double.parseDouble(property.optString("location_lat")),
				Double.parseDouble(property.optString("location_lng")), 'M');
	}

	private void showNoNetwork() {
		// Not cancelable, so the only way out is Ok, which closes this screen.
		new AlertDialog.Builder(this).setTitle("No Network")
				.setMessage("Please check your Internet.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position indexes malls directly, matching MallAdapter's row order.
			JSONObject property = malls.get(position);
			// Every key below must exist, because getString and getJSONObject throw on a missing
			// one. That stops saving partway and shows No Network, while settings saved before
			// that point stay.
			MyUtility.saveMallId(this, property.getString("id"));
			MyUtility.saveMallName(this, property.getString("name"));
			MyUtility.saveMalInfo(this, property.toString());
			MyUtility.saveMallWebsiteUrl(this, property.getString("website_url"));
			MyUtility.savePropertyId(this, property.getString("analytics_property_id"));
			MyUtility.saveMallTrackingId(this, property.getString("tracking_id"));
			MyUtility.saveMalIMoviesInfo(this, property.getString("movies"));
			MyUtility.saveMalIDiningInfo(this, property.getString("dining"));
			MyUtility.saveLocationLat(this, property.getString("location_lat"));
			MyUtility.saveLocationLng(this, property.getString("location_lng"));
			MyUtility.saveDailyHours(this, property.getJSONObject("daily_hours").toString());
			MyUtility.saveSpecialHours(this, property.getJSONObject("special_hours").toString());
		} catch (Exception e) {
			showNoNetwork();
			return;
		}
		// The extras are read back from the saved settings, so they match what MallSearchWebView
		// would load by itself when opened from the drawer.
		Intent i = new Intent(this, MallSearchWebView.class);
		i.putExtra("mallId", MyUtility.getSavedMallId(this));
		i.putExtra("mallName", MyUtility.getSavedMallName(this));
		i.putExtra("website_url", MyUtility.getSavedWebsiteUrl(this));
		i.putExtra("mallInfo", MyUtility.getSavedMallInfo(this));
		// If a MallSearchWebView is already in the task, the activities above it are closed rather
		// than a second copy being stacked; finish then removes this picker.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	private class MallAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return malls.size();
		}

		@Override
		public Object getItem(int position) {
			return malls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; otherwise the old row's
				// text views are refilled.
				convertView = LayoutInflater.from(PelrorenMall.this).inflate(R.layout.mall_list_row, parent, false);
			}
			// optString gives an empty string for a missing field, so an address part can show
			// blank between the commas.
			JSONObject property = malls.get(position);
			((TextView) convertView.findViewById(R.id.mall_name)).setText(property.optString("name"));
			((TextView) convertView.findViewById(R.id.mall_address)).setText(property.optString("address_street")
					+ ", " + property.optString("address_city") + ", " + property.optString("address_state"));
			return convertView;
		}
	}
}
