/*
 * Shows one event from the JSON string passed as the StoreDescription extra, filling the title,
 * dates, times and HTML description into the event_detail layout. When the event has a non-empty
 * tenant_id, createList shows a progress dialog and starts this activity as a Runnable. run then
 * fetches the tenant from the server and prepareData posts its name back to the UI thread. Links
 * tapped in the description are not loaded in place: HelloWebViewClient hands them to
 * createDialog, which asks before opening them in another app.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.Common;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextView;
import com.velvalia.CustomTextViewRegular;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetail extends NewCustomMainScreen implements Runnable {
	LinearLayout storeDetailLayout;
	/**
	 * Holds the event JSON from the intent; run declares its own local of the same name for the
	 * tenant reply.
	 */
	String response = "";
	String detail;
	ImageView profile_image;
	EventDetail eventDetail;
	ImageThreadLoader imageLoader;
	Button showOnMap;
	String mallId;
	String mallName;
	String mallPropertyId;
	/**
	 * Stays empty unless createList finds a non-empty tenant_id; run builds the tenant URL from
	 * it.
	 */
	String tentantId = "";
	LayoutInflater mInflater;
	/**
	 * Created and shown only in createList when a tenant fetch starts, then dismissed from the
	 * worker thread in run or prepareData.
	 */
	ProgressDialog dialog;
	Tracker tracker;

	GoogleAnalytics googleAnalytics;
	FrameLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			storeDetailLayout = (LinearLayout) mInflater.inflate(
					R.layout.event_detail, null);

			eventDetail = this;
			mallId = MyUtility.getSavedMallId(this);
			mallName = MyUtility.getSavedMallName(this);
			mallPropertyId = MyUtility.getSavedPropertyId(this);
			System.out.println("mallPropertyId :: " + mallPropertyId);

			googleAnalytics = GoogleAnalytics.getInstance(EventDetail.this);

			response = getIntent().getStringExtra("StoreDescription");
			Log.v("Event Detail", response);
			super.setTitle("Event Details");

			mTitleTextView.setText("EVENTS");
			container = (FrameLayout) findViewById(R.id.content_frame);
			// The inflated layout goes into the base screen's content frame, and its views are
			// looked up through storeDetailLayout.
			container.addView(storeDetailLayout);

			createList(response);
		} catch (Exception e) {
			System.out.println("Exception here :" + e.toString());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fills the screen in the order title, dates, times, description, tenant, where the dates use
	 * startsAt/endsAt and the times use starts_at/ends_at with another pattern. A missing key
	 * throws JSONException into the catch below, so earlier fields stay filled, later ones keep
	 * their layout values and the tenant fetch never starts.
	 */
	public void createList(String response) {

		try {

			JSONObject temp = new JSONObject(response);

			detail = temp.getString("title");

			((CustomTextViewRegular) storeDetailLayout
					.findViewById(R.id.store_detail_title)).setText(temp
					.getString("title"));

			// Both ends are formatted by Common with the same patterns; equal results show a
			// single date, otherwise start and end are shown separated by spaces.
			if (Common
					.parseDateWithIncome(temp.getString("startsAt"), "MMM dd",
							"EEE, MMM dd, yyyy")
					.equals(Common.parseDateWithIncome(temp.getString("endsAt"),
							"MMM dd", "EEE, MMM dd, yyyy")))

				((CustomTextView) storeDetailLayout.findViewById(R.id.event_date))
						.setText(Common.parseDateWithIncomeWithStOrNd(
								temp.getString("startsAt"), "MMM dd",
								"EEE, MMM dd, yyyy"));
			else
				((CustomTextView) storeDetailLayout.findViewById(R.id.event_date))
						.setText(Common.parseDateWithIncomeWithStOrNd(
								temp.getString("startsAt"), "MMM dd",
								"EEE, MMM dd, yyyy")
								+ "      "
								+ Common.parseDateWithIncomeWithStOrNd(
										temp.getString("endsAt"), "MMM dd",
										"EEE, MMM dd, yyyy"));

			((TextView) storeDetailLayout.findViewById(R.id.event_time))
					.setText(Common.parseDateWithIncome(
							temp.getString("starts_at"), "hh:mm a",
							"yyyy-MM-dd'T'HH:mm:ss'Z'")
							+ "      "
							+ Common.parseDateWithIncome(
									temp.getString("ends_at"), "hh:mm a",
									"yyyy-MM-dd'T'HH:mm:ss'Z'"));

			((TextView) storeDetailLayout.findViewById(R.id.event_time))
					.setTextSize(14);

			WebView descrptionWebView = (WebView) storeDetailLayout
					.findViewById(R.id.store_description_webview);
			// Routes link taps to createDialog instead of loading them inside this view.
			descrptionWebView.setWebViewClient(new HelloWebViewClient());

			// Prepended to the content so all text starts unpadded, left-aligned and white over
			// the transparent background set below.
			String textTitleStyling = "<head><style>* {margin:0;padding:0;font-size:16; text-align:left; color:#ffffff;}</style></head>";
			descrptionWebView.loadDataWithBaseURL(null, textTitleStyling
					+ temp.getString("content"), "text/html", "utf-8", null);
			// Colour 0 makes the view transparent, and its background drawable is then given alpha
			// 120 of 255.
			descrptionWebView.setBackgroundColor(0);
			descrptionWebView.getBackground().setAlpha(120);

			// Software layer rendering from Honeycomb on; the version check keeps setLayerType
			// from running on older systems that lack it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				descrptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,
						null);
			}

			// An empty tenant_id skips the fetch, so the dialog is never created and store_title
			// keeps its layout visibility.
			if (!temp.getString("tenant_id").equals("")) {
				tentantId = temp.getString("tenant_id");
				dialog = MyUtility.progressDialog(EventDetail.this,
						"Loading..");
				dialog.show();
				// The activity itself is the Runnable, so run executes on this new thread.
				new Thread(EventDetail.this).start();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void run() {
		// Uses tentantId, which createList set before starting this thread.
		String url = MyUtility.serverAddress + "/" + mallId + "/tenants/"
				+ tentantId;
		HTTPConnect hc = new HTTPConnect();
		String response = hc.openHttpConnection(url);
		Log.v("Server Response", String.valueOf(response));
		// prepareData does nothing for a null reply, so the dialog is dismissed here in that case.
		if (response == null)
			dialog.dismiss();
		prepareData(response);
	}

	/**
	 * Runs on the worker thread. This method dismisses the progress dialog only when a non-null
	 * response arrives.
	 */
	public void prepareData(String returnData) {
		if (returnData != null) {
			try {
				dialog.dismiss();
				JSONObject temp = new JSONObject(returnData);
				// A reply without tenant or name throws JSONException into the catch below,
				// leaving store_title as laid out.
				final String tenantName = temp.getJSONObject("tenant").getString("name");

				if (!tenantName.equals("")) {
					// View changes must happen on the UI thread, so the name is posted there; an
					// empty name leaves store_title untouched.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((CustomTextView) storeDetailLayout
									.findViewById(R.id.store_title))
									.setText(tenantName);
							((CustomTextView) storeDetailLayout
									.findViewById(R.id.store_title))
									.setVisibility(View.VISIBLE);
						}
					});
				}

			} catch (JSONException e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			createDialog(url);
			// Returning true stops the WebView from loading the URL itself; createDialog decides
			// whether another app opens it.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	}

	public void createDialog(final String url) {

		// eventDetail is this activity, set in onCreate, and serves as the dialog's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(eventDetail);
		builder.setMessage("You are leaving this app.Are you sure?")
				.setTitle("Message").setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Yes hands the tapped URL to whichever app handles ACTION_VIEW;
						// startActivity throws ActivityNotFoundException if none does.
						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(myIntent);

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					// No only closes the dialog; setCancelable(true) also lets Back dismiss it.
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
