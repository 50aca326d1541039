/*
 * Shows a web page, taken from the "url" intent extra, in a WebView placed in the base screen's
 * content frame under the title MAP. onCreate inflates the layout, shows a progress dialog and
 * calls createList, which sets up the WebView and attaches two clients. The view client shows the
 * dialog again for each in-page navigation and dismisses it when a page finishes. The chrome
 * client reads an x and a y coordinate from page alerts and numeric console messages and scrolls
 * the view to centre on that point. onStop dismisses the dialog.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;

public class CustomWebView extends NewCustomMainScreen implements
		View.OnClickListener {

	FrameLayout container;
	WebView detailWebview;
	String url = "";
	RelativeLayout webViewLayout;
	LayoutInflater mInflater;
	ProgressDialog dialog;
	int id;
	CustomWebView customWebView;
	Tracker tracker;
	GoogleAnalytics googleAnalytics;

	String mallName, mallPropertyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		// Keeps a reference to the activity, which createList uses to look up the WebView.
		customWebView = this;
		setTitle("Map");
		mTitleTextView.setText("MAP");

		mallName = MyUtility.getSavedMallName(customWebView);
		mallPropertyId = MyUtility.getSavedPropertyId(customWebView);
		System.out.println("mallPropertyId :: " + mallPropertyId);
		googleAnalytics = GoogleAnalytics.getInstance(this);

		container = (FrameLayout) super.findViewById(R.id.content_frame);
		mInflater = LayoutInflater.from(this);

		webViewLayout = (RelativeLayout) mInflater.inflate(
				R.layout.webview, null);

		// The layout must be in the container before createList runs, because createList finds
		// R.id.WebView01 through the activity's view hierarchy.
		container.addView(webViewLayout);

		url = this.getIntent().getStringExtra("url");

		dialog = MyUtility.progressDialog(this, "");

		dialog.show();
		createList();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			dialog.show();
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			dialog.dismiss();
		}
	}

	public void createList() {

		try {

			detailWebview = (WebView) customWebView.findViewById(R.id.WebView01);

			// set up your settings and allow Javascript
			WebSettings setting = detailWebview.getSettings();
			setting.setBuiltInZoomControls(true);
			setting.setSupportZoom(true);
			setting.setJavaScriptEnabled(true);
			setting.setJavaScriptCanOpenWindowsAutomatically(true);

			detailWebview.setWebViewClient(new HelloWebViewClient());

			detailWebview.setWebChromeClient(new HelloChromeClient());

			detailWebview.loadUrl(url);
		} catch (Exception e) {
			// Any exception during setup is only printed, so the activity stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onStop() {

		dialog.dismiss();
		super.onStop();

	}

	/**
	 * Takes the first two messages from the page as x and y coordinates and
	 * scrolls the WebView so that point is centered.
	 */
	public class HelloChromeClient extends WebChromeClient {

		/**
		 * The first two accepted messages fill x and then y, and the slots are never cleared, so
		 * later messages leave them unchanged and only repeat the scroll to the same point.
		 */
		String x = null;
		String y = null;

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			try {

				System.out.println("Message :" + message);
				if (x == null) {
					x = message;
				} else {
					if (y == null) {
						y = message;
					}
				}
				if (x != null && y != null) {
					// Subtracting half the view size turns the page point into the top-left scroll
					// offset that centres it: x "500" in a 400-pixel-wide view gives 500 - 200 =
					// 300, and the float is truncated, so "12.7" counts as 12.
					int xCoordinate = (int) Float.parseFloat(x)
							- (detailWebview.getWidth() / 2);
					int yCoordinate = (int) Float.parseFloat(y)
							- (detailWebview.getHeight() / 2);
					detailWebview.scrollTo(xCoordinate, yCoordinate);
				}

			} catch (Exception e) {
				System.out.println(e.toString());
			}
			// Confirming the result and returning true closes the alert without the WebView
			// showing a dialog of its own.
			result.confirm();
			return true;

		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			try {

				System.out.println("Message :" + message);

				// Numeric console messages fill the same x and y slots as alerts, so the two sources can
				// supply one coordinate each.
				Float.parseFloat(message);
				// Text that is not a number makes parseFloat throw and jumps to the catch, so such
				// console output fills neither slot.
				if (x == null) {
					x = message;
				} else {
					if (y == null) {
						y = message;
					}
				}
				// Uses the same centring arithmetic as onJsAlert.
				if (x != null && y != null) {
					int xCoordinate = (int) Float.parseFloat(x)
							- (detailWebview.getWidth() / 2);
					int yCoordinate = (int) Float.parseFloat(y)
							- (detailWebview.getHeight() / 2);
					detailWebview.scrollTo(xCoordinate, yCoordinate);
				}

			} catch (Exception e) {
				System.out.println(e.toString());
			}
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
