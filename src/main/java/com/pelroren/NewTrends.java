/*
 * Shows the mall's trends page in a WebView placed inside the parent screen's content frame. The
 * page address is the saved website URL followed by /trends?mobile=yes. A progress dialog is shown
 * before loading and dismissed when a page finishes, and load errors show a toast with the error
 * description. Back steps through the WebView's history before leaving the screen.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;

public class NewTrends extends NewCustomMainScreen {

	private WebView webView;
	private ProgressDialog dialog;
	private Tracker tracker;
	private GoogleAnalytics googleAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout container = (FrameLayout) this.findViewById(R.id.content_frame);
		mTitleTextView.setText("TRENDS");
		webView = new WebView(this);
		// A fully transparent background lets the parent layout show through the page.
		webView.setBackgroundColor(0x00000000);
		container.addView(webView);
		
		// The action bar title is the saved mall name, with Trends as its subtitle.
		setTitle(MyUtility.getSavedMallName(this));
		getActionBar().setSubtitle("Trends");
		googleAnalytics = GoogleAnalytics.getInstance(this);
		// Enable JavaScript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));
		// Setting a client keeps link navigation inside this WebView and gives the page-finished
		// and error callbacks.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
				dialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Handle the error
				Toast.makeText(NewTrends.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		// The error callback only shows a toast, so the dialog closes only through onPageFinished.
		dialog.show();
		Log.i("TrendUrl",MyUtility.getSavedWebsiteUrl(this) + "/trends?mobile=yes");
		webView.loadUrl(MyUtility.getSavedWebsiteUrl(this) + "/trends?mobile=yes");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
    public void onBackPressed() {
        // An index above 0 means an earlier page exists in the WebView history to return to.
        if(webView.copyBackForwardList().getCurrentIndex() > 0) {
        	webView.goBack();
        }
        else {
           super.onBackPressed();
        }
    }

}
