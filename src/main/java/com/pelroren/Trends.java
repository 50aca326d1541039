/*
 * Fetches the mall's trends page from the server on a background thread and shows its HTML in a
 * WebView. onCreate sets up the container, title and back button, shows a progress dialog and
 * starts a thread on this Runnable. run builds the trend URL and stores the HTTP reply in
 * response, then prepareData moves to the UI thread to parse the reply, point image sources at the
 * server and load the page. Back presses step through WebView history before leaving the screen.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import org.json.JSONArray;
import org.json.JSONException;

public class Trends extends CustomMainScreen implements Runnable{
	LayoutInflater mInflater;
	RelativeLayout trendsLayout,container;
	WebView webView;
	Trends trends;
	String mallId,mallPropertyId,mallName;
	/**
	 * Starts as the MovieDescrition extra, but run overwrites it with the server reply before it
	 * is parsed.
	 */
	String response="";
	ProgressDialog dialog;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		try{
			super.onCreate(savedInstanceState);
			
			mInflater = LayoutInflater.from(this);
			trendsLayout = (RelativeLayout)mInflater.inflate(R.layout.trends, null);
			trends = this;
			
			// Shown before the thread starts; both outcomes in prepareData dismiss it.
			dialog = MyUtility.progressDialog(this, "");
			
			mallId = MyUtility.getSavedMallId(this);
			mallPropertyId = MyUtility.getSavedPropertyId(trends);
			System.out.println("mallPropertyId:: "+mallPropertyId);
			googleAnalytics = GoogleAnalytics.getInstance(this);
			
			response = getIntent().getStringExtra("MovieDescrition");
			container = (RelativeLayout)findViewById(R.id.container);
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping1));
		
			TextView shoplabel = (TextView)findViewById(R.id.shopping_label);
			shoplabel.setText("Trends");
			setTitle(MyUtility.getSavedMallName(this));
			
			backBtn.setVisibility(Button.VISIBLE);
			container.addView(trendsLayout);
			
			webView = (WebView)trendsLayout.findViewById(R.id.trends_webview);
			webView.getSettings().setLoadsImagesAutomatically(true);
			
			dialog.show();
			
			// The network call runs off the UI thread, so onCreate returns at once.
			new Thread(this).start();
			
		}
		catch(Exception e){
			System.out.println(e.toString());
		}
	}

	@Override
	public void run() {
		// With mall id 12 this gives serverAddress + "/12/info/trend?mobile=yes".
		String url = MyUtility.serverAddress+"/" +mallId+ "/info/trend?mobile=" + "yes";
		Log.i("Trend URL:", url);
		HTTPConnect hc = new HTTPConnect();
		response = hc.openHttpConnection(url);
		
		prepareData();
	}
	
	public void prepareData(){
		trends.runOnUiThread(new Runnable() {
			
			public void run() {
				String html = "";
				try {
					// Expects an array whose first element holds webpage.content; an empty array
					// or a missing key throws JSONException, which still dismisses the dialog but
					// loads nothing.
					JSONArray array = new JSONArray(response);
					html = array.getJSONObject(0).getJSONObject("webpage").getString("content");
					dialog.dismiss();
					// Image paths in the content are relative to the mall's web site
					html = html.replace(" src=\"", " src=\"" + MyUtility.SERVER);
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					webView.getSettings().setSupportZoom(true);
				} catch (JSONException e) {
					System.out.println(e.toString());
					dialog.dismiss();
					
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		
		// An index above 0 means the user has followed a link past the first loaded page, so back
		// returns there instead of closing.
		if(webView.copyBackForwardList().getCurrentIndex() > 0) {
		    webView.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
}
