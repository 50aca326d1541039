/*
 * Shows a web page inside a WebView added to this screen's container, with a progress dialog over
 * each load; the address comes from the launching intent's "url" extra. onCreate sets the title,
 * inflates and attaches the layout, and reads the saved mall values. It then shows the dialog and
 * calls createList, which configures the WebView and starts the load. HelloWebViewClient keeps
 * each followed link in the same WebView, reopening the shared dialog for every link and closing
 * it when a page finishes; onStop also closes it.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;

public class WebViewClass extends CustomMainScreen {

	RelativeLayout container;

	RelativeLayout webViewLayout;

	LayoutInflater mInflater;

	int id;

	String mallId, mallName, mallPropertyId;

	ProgressDialog dialog;

	WebViewClass webViewClass;

	String url = "";

	WebView detailWebview;

	private GoogleAnalytics googleAnalytics;

	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setTitle("");
			this.webViewClass = this;
			backBtn.setVisibility(View.VISIBLE);

			// Defaults to false when the extra is missing, so the title falls back to the saved
			// mall name.
			boolean from_shoppingList = getIntent().getBooleanExtra("from_shoppinglist", false);
			if (from_shoppingList) {
				setTitle("Email List");
			} else
				setTitle(MyUtility.getSavedMallName(this));
			container = (RelativeLayout) findViewById(R.id.container);

			TextView shopping_label = (TextView) findViewById(R.id.shopping_label);
			// 4 is View.INVISIBLE: the label is hidden but still takes its layout space.
			shopping_label.setVisibility(4);

			mInflater = LayoutInflater.from(this);

			webViewLayout = (RelativeLayout) mInflater.inflate(R.layout.webview, null);

			mallId = MyUtility.getSavedMallId(webViewClass);
			
			System.out.println("Mallid: " + mallId);
			mallName = MyUtility.getSavedMallName(webViewClass);
			mallPropertyId = MyUtility.getSavedPropertyId(webViewClass);

			System.out.println("mallPropertyId:: " + mallPropertyId);
			googleAnalytics = GoogleAnalytics.getInstance(this);
			// Must come before createList, which finds WebView01 through the activity's view tree
			// and only sees it once this inflated layout is attached.
			container.addView(webViewLayout);

			url = getIntent().getStringExtra("url");

			System.out.println("Url: " + url);
			dialog = MyUtility.progressDialog(this, "");
			dialog.show();
			createList();
		} catch (Exception e) {
			dialog.dismiss();
		}
	}

	public void createList() {
		try {
			detailWebview = (WebView) webViewClass.findViewById(R.id.WebView01);
			WebSettings webSettings = detailWebview.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setJavaScriptEnabled(true);

			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
			detailWebview.setWebViewClient(new HelloWebViewClient());

			detailWebview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps navigation inside this WebView; the
			// dialog stays up until onPageFinished dismisses it.
			dialog.show();
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.dismiss();
		}
	}

	@Override
	public void onStop() {
		dialog.dismiss();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
}
