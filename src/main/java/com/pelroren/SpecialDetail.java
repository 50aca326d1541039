/*
 * Shows one sale that arrives as JSON text in the "StoreDescription" extra: its headline, its date
 * range and its HTML content in a WebView. It reuses the store detail layout, with the map button
 * and the shopping label hidden. onCreate builds and attaches the layout before createList fills
 * it in. Any exception is only printed, so a bad extra leaves a partly filled screen.
 */
package com.pelroren;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;

import org.json.JSONObject;

public class SpecialDetail extends CustomMainScreen {
	RelativeLayout storeDetailLayout;
	SpecialDetail specialDetail;
	ProgressDialog dialog;
	ImageThreadLoader imageLoader;
	ImageView profile_image;
	String detailTitle;
	RelativeLayout container;
	LayoutInflater mInflater;
	String mallId;
	String response = "";
	Tracker tracker;
	GoogleAnalytics googleAnalytics;
	String mallName;
	String mallPropertyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try{
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			storeDetailLayout = (RelativeLayout) mInflater.inflate(R.layout.store_detail, null);
			specialDetail = this;
			mallId = MyUtility.getSavedMallId(this);	
			mallName = MyUtility.getSavedMallName(this);
			mallPropertyId = MyUtility.getSavedPropertyId(this);
			System.out.println("mallPropertyId :: "+mallPropertyId);
			googleAnalytics = GoogleAnalytics.getInstance(this);
			((Button)storeDetailLayout.findViewById(R.id.show_on_map_btn)).setVisibility(View.INVISIBLE);
			// A missing or malformed extra makes createList throw and catch, so the title, dates
			// and content stay unset.
			response = getIntent().getStringExtra("StoreDescription");
			((TextView)findViewById(R.id.shopping_label)).setVisibility(View.INVISIBLE);
			super.setTitle("Special Details");
			
			container = (RelativeLayout)findViewById(R.id.container);
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping1));
			((TextView)storeDetailLayout.findViewById(R.id.store_description)).setText("Details");
			backBtn.setVisibility(View.VISIBLE);
			
			storeDetailLayout.getBackground().setAlpha(120);
			// The layout is attached before createList runs, so the screen appears even if parsing
			// then fails.
			container.addView(storeDetailLayout);	
			createList(response);
			
		}catch (Exception e) {
			System.out.println("Exception here :"+e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void createList(String response)
	{
		try { 
			JSONObject temp = new JSONObject(response);
			// The headline is kept in detailTitle as well as shown in the title view.
			detailTitle=temp.getString("headline"); 
			((TextView)storeDetailLayout.findViewById(R.id.store_detail_title)).setText(temp.getString("headline"));
			((TextView)storeDetailLayout.findViewById(R.id.phone_number)).setText(temp.getString("startsOn")+"-"+temp.getString("endsOn"));
			((TextView)storeDetailLayout.findViewById(R.id.phone_number)).setTextSize(14);
						
			profile_image = (ImageView) storeDetailLayout.findViewById(R.id.profile_image);
			profile_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.dollar));
			
			WebView descrptionWebView=(WebView)storeDetailLayout.findViewById(R.id.store_description_webview);
			descrptionWebView.getBackground().setAlpha(120);
			// The content is rendered as UTF-8 HTML with no base URL, and the transparent
			// background lets the container image show through.
			descrptionWebView.loadDataWithBaseURL(null, temp.getString("content"), "text/html", "utf-8", "about:blank");
			descrptionWebView.setBackgroundColor(0);
			// setLayerType only exists from API level 11, so it is guarded here, matching the
			// TargetApi annotation on this method.
			if (Build.VERSION.SDK_INT >= 11) { 
				descrptionWebView.setLayerType(1, null);
			}
		} catch(Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
