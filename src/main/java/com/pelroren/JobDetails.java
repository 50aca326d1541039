/*
 * Shows one job opening from the JSON string passed as the JobDescription extra. The title and
 * tenant name go into text views, and the description and contact HTML go into two WebViews that
 * share one style head. onCreate attaches the inflated layout to the base screen's content frame
 * before createList fills it, and the back image finishes the activity.
 */
package com.pelroren;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;

import org.json.JSONObject;

public class JobDetails extends NewCustomMainScreen {
	RelativeLayout jobDetailLayout;
	String response = "";
	String job;
	ImageView profile_image;
	JobDetails jobDetails;
	ImageThreadLoader imageLoader;
	String mallId;
	String mallName;
	String mallPropertyId;
	LayoutInflater mInflater;
	ProgressDialog dialog;
	Tracker tracker;

	GoogleAnalytics googleAnalytics;
	FrameLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			mInflater = LayoutInflater.from(this);
			jobDetailLayout = (RelativeLayout) mInflater.inflate(
					R.layout.job_details, null);
			jobDetails = this;

			mallId = MyUtility.getSavedMallId(this);
			mallPropertyId = MyUtility.getSavedPropertyId(this);
			System.out.println("mallPropertyId:: " + mallPropertyId);

			mTitleTextView.setText("JOB OPENINGS");
			googleAnalytics = GoogleAnalytics.getInstance(JobDetails.this);

			response = getIntent().getStringExtra("JobDescription");
			super.setTitle("Job Details");

			container = (FrameLayout) findViewById(R.id.content_frame);
			container.addView(jobDetailLayout);

			createList();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set after the try, so the back image still closes the screen when setup or parsing has
		// failed.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills fields in the order title, tenant name, description, contact; a missing key throws
	 * into the catch below, leaving earlier fields set and later ones as laid out.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void createList() {

		try {
			Log.d("checking for response in job detail", " " + response);
			
			JSONObject temp = new JSONObject(response);
			job = temp.getString("title");
			
			((TextView) jobDetailLayout.findViewById(R.id.movie_detail_title))
					.setText(temp.getString("title"));

			((TextView) jobDetailLayout.findViewById(R.id.tenat_name))
					.setText(temp.getString("tenant_name"));

			WebView descWebView = (WebView) jobDetailLayout
					.findViewById(R.id.desc_webview);

			descWebView.getBackground().setAlpha(120);

			// Removes margins and padding and renders all text left-aligned in white; the same
			// head is used for both WebViews.
			String descStyling = "<head><style>* {margin:0;padding:0;font-size:16; text-align:left; color:#ffffff;}</style></head>";

			descWebView.loadDataWithBaseURL(null, descStyling + temp.getString("description"),
					"text/html", "utf-8", null);
			
			// Colour 0 is fully transparent, so the layout behind shows through the text.
			descWebView.setBackgroundColor(0);
			
			// Software rendering from Honeycomb on; the version check keeps setLayerType off older
			// systems.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				descWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}

			WebView lowerWebView = (WebView) jobDetailLayout
					.findViewById(R.id.lower_webview);

			// The contact HTML gets the same styling as the description.
			lowerWebView.loadDataWithBaseURL(null, descStyling + temp.getString("contact"),
					"text/html", "utf-8", null);
			lowerWebView.getBackground().setAlpha(120);
			
			lowerWebView.setBackgroundColor(0);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lowerWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
