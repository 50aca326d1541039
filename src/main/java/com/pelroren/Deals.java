/*
 * Shows the deals page of the saved mall website in a WebView that is built in code and added to
 * the base screen's content frame. The title is the saved mall name in a bold font, with "Deals"
 * as the subtitle. A progress dialog shows before loading and is dismissed when a page finishes,
 * and load errors appear as a short toast. Back moves through the WebView history before leaving
 * the screen, and onDestroy closes a dialog that is still showing.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.CustomTypefaceSpan;
import com.pelroren.util.MyUtility;

public class Deals extends NewCustomMainScreen {

	private WebView webView;
	private ProgressDialog dialog;
	private Tracker tracker;
	private GoogleAnalytics googleAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = (FrameLayout) super
				.findViewById(R.id.content_frame);
		webView = new WebView(this);
		// A fully transparent background lets the screen behind show until the page draws.
		webView.setBackgroundColor(0x00000000);
		container.addView(webView);
		Typeface fontProximaBold = Typeface.createFromAsset(getAssets(),
				"fonts/Proxima Nova Bold.ttf");
		SpannableStringBuilder SS = 
		 new SpannableStringBuilder(MyUtility.getSavedMallName(Deals.this));
		// The span runs from 0 to the name's length, so the whole title uses the bold font.
		SS.setSpan (new CustomTypefaceSpan("", fontProximaBold), 0,
		 MyUtility.getSavedMallName(Deals.this).length(),
		 Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 	
		setTitle(SS);
		getActionBar().setSubtitle("Deals");

		googleAnalytics = GoogleAnalytics.getInstance(this);
		mTitleTextView.setText("DEALS");

		webView.getSettings().setJavaScriptEnabled(true);
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));

		webView.setWebViewClient(new WebViewClient(){

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
				dialog.dismiss();
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    Toast.makeText(Deals.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
		// The page address is the saved website address followed by /sales?mobile=yes, and the
		// same string is logged before it loads.
		Log.i("DealsUrl", MyUtility.getSavedWebsiteUrl(Deals.this)
				+ "/sales?mobile=yes");
		webView.loadUrl(MyUtility.getSavedWebsiteUrl(Deals.this)
				+ "/sales?mobile=yes");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes 3 to the base screen on every resume.
		super.refreshBackgroundOfSelectedItem(3);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed only if it is showing, and before super.onDestroy, so its window
		// does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A history index above 0 means an earlier page exists, so back steps inside the WebView;
		// at index 0 the activity handles back as usual.
		if (webView.copyBackForwardList().getCurrentIndex() > 0) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
