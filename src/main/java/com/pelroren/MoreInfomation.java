/*
 * Opens the URL from the launching intent's "url" extra in a new WebView and makes that WebView
 * the whole content view. Any exception during setup is printed, and the activity stays open.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelroren.util.MyUtility;

public class MoreInfomation extends CustomMainScreen {
	String mallId;
	String mallName;
	ProgressDialog dialog;
	MoreInfomation moreInfomation;
	WebView webView;
	LayoutInflater mInflater;
	String url;
	RelativeLayout trendsLayout;
	RelativeLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			
			mInflater = LayoutInflater.from(this);
			trendsLayout = (RelativeLayout) mInflater.inflate(
					R.layout.trends, null);
			// Holds this activity so it can be referred to as a named field.
			moreInfomation = MoreInfomation.this;
			dialog = MyUtility.progressDialog(this, "");
			mallId = MyUtility.getSavedMallId(this);
			url = getIntent().getStringExtra("url");
			System.out.println("URL::" + url);
			webView = new WebView(MoreInfomation.this);

			webView.loadUrl(url);
			// The WebView replaces the entire content view, so nothing set up by the superclass's
			// layout stays on screen.
			setContentView(webView);

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

}
