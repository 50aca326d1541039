/*
 * Shows a mall's landing screen by inflating its layout into the parent screen's container,
 * reading the saved mall id, name and info, and starting a background thread that fetches the
 * mall's tenant categories. That thread parses the JSON array and appends one MallDetails per
 * category to the list held by MallStores. It also stores the raw response there, then dismisses
 * the progress dialog on the UI thread. On any failure it shows an alert, worded by whether the
 * network is reachable, whose button closes the screen. A button opens the promo page of the
 * website URL passed in the launching Intent.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.data.MallDetails;
import com.pelroren.data.MallStores;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the Runnable for the fetch thread and as the click listener for the holiday button.
 */
public class CherryHillMallNew extends CustomMainScreen implements Runnable, View.OnClickListener
{

	String mallId;
	ArrayList<MallDetails> DATA;
	/**
	 * Self reference used by the inner Runnables and as the Context for MyUtility calls.
	 */
	CherryHillMallNew cherryHillMallNew;
	ProgressDialog dialog;
	/**
	 * Written by the worker thread in run() and read by createList() on that same thread.
	 */
	String response = "";
	Button shopHolidayButton;
	String mallName, mallInfo;
	LayoutInflater inflater;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker;
	String website_url, mallPropertyId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cherryHillMallNew = this;
		inflater = LayoutInflater.from(this);
		// The inflated layout must be added to the parent's container before findViewById on the
		// holiday button can find it.
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.container);
		RelativeLayout cherryHillMallNewLayout = (RelativeLayout) inflater
				.inflate(R.layout.cherry_hill_mall_new, null);
		cherryHillMallNew = this;
		container.addView(cherryHillMallNewLayout);
		dialog = MyUtility.progressDialog(CherryHillMallNew.this, "Loading..");
		mallId = MyUtility.getSavedMallId(cherryHillMallNew);
		System.out.println("Mallid: " + mallId);
		mallName = MyUtility.getSavedMallName(cherryHillMallNew);
		mallPropertyId = MyUtility.getSavedPropertyId(cherryHillMallNew);
		System.out
				.println("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
						+ MyUtility
								.getSavedMallTrackingId(cherryHillMallNew));
		googleAnalytics = GoogleAnalytics.getInstance(this);
		System.out.println("");
		super.setTitle(mallName);
		mallInfo = MyUtility.getSavedMallInfo(cherryHillMallNew);
		shopHolidayButton = (Button) findViewById(R.id.holidayShoppingBtn);
		shopHolidayButton.setOnClickListener(this);

		// Read from the "website_url" extra of the launching Intent; it is reused later to build
		// the promo link.
		website_url = getIntent().getStringExtra("website_url");
		System.out.println("Website url: " + website_url);
		System.out.println("Website url: "
				+ website_url.substring(0, website_url.indexOf(".")));

		// Category rows are appended to whatever list MallStores.getMallList returns, and that
		// list is stored back after parsing.
		DATA = MallStores.getMallList();
		// Shown before the thread starts; every path through createList dismisses it on the UI
		// thread.
		dialog.show();

		new Thread(this).start();
	}

	@Override
	public void run()
	{
		// Runs on the background thread, so the blocking request stays off the UI thread.
		response = getPelrorenMallList();
		System.out.println("Response: " + response);
		createList();
	}

	public String getPelrorenMallList()
	{
		// For example, mallId "7" gives serverAddress +
		// "/7/tenant_categories/with_tenants_detail".
		String url = MyUtility.serverAddress + "/" + mallId
				+ "/tenant_categories/with_tenants_detail";
		HTTPConnect hc = new HTTPConnect();
		return hc.openHttpConnection(url);

	}

	public void createList()
	{

		try {
			MallDetails row;
			// Expects a top-level array whose elements each hold a "tenant_category" object with
			// "name" and "id". A non-array response or a missing key throws and jumps to the
			// catch.
			JSONArray pelrorenListArray = new JSONArray(response);
			int length = pelrorenListArray.length();

			// Stored before the loop, so the raw response is kept even if a later element fails to
			// parse. Rows added before that element also stay in DATA.
			MallStores.setMallListResponse(response);

			for (int i = 0; i < length; i++) {
				row = new MallDetails();
				JSONObject temp = pelrorenListArray.getJSONObject(i)
						.getJSONObject("tenant_category");
				row.setListTitle(temp.getString("name"));
				row.setId(temp.getString("id"));

				DATA.add(row);

			}
			MallStores.setMallList(DATA);

			// createList runs on the worker thread, so the dismiss has to be posted to the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CherryHillMallNew.this.dialog.dismiss();

				}
			});
		} catch (Exception e) {

			// Any exception lands here, whether from parsing or the request; the reachability
			// check only chooses which alert text to show.
			if (!MyUtility.isNetworkAvailable(cherryHillMallNew)) {
				cherryHillMallNew.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CherryHillMallNew.this.dialog.dismiss();

						new AlertDialog.Builder(cherryHillMallNew)
								.setTitle("No Network")
								.setMessage("Please check your Internet.")

								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Pressing OK closes the screen, since there is no
												// data to show.
												cherryHillMallNew.finish();
											}
										}).show();
					}
				});

			} else {
				cherryHillMallNew.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CherryHillMallNew.this.dialog.dismiss();
						new AlertDialog.Builder(cherryHillMallNew)
								.setTitle("No Network").setTitle("No Response")
								.setMessage("Unable to get response from server, please try again.")

								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												cherryHillMallNew.finish();
											}
										}).show();
					}
				});
			}
			System.out.println(e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == shopHolidayButton.getId()) {
			Intent i = new Intent(this, WebViewClass.class);
			i.putExtra("url", website_url + "/mobilepromo");
			startActivity(i);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
}
