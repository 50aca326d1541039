package com.pelroren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelroren.util.MyUtility;

import java.util.Locale;

/**
 * The chosen mall's home: its web site in the common frame, whose menu button opens MenuActivity.
 * Started with the extras mallId, mallName, website_url and mallInfo; without them (from the
 * drawer) it shows the saved mall.
 */
public class MallSearchWebView extends NewCustomMainScreen {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
		webView = (WebView) LayoutInflater.from(this).inflate(R.layout.mall_search_webview, container, false);
		container.addView(webView);

		String mallName = getIntent().getStringExtra("mallName");
		if (mallName == null) {
			mallName = MyUtility.getSavedMallName(this);
		}
		String websiteUrl = getIntent().getStringExtra("website_url");
		if (websiteUrl == null) {
			websiteUrl = MyUtility.getSavedWebsiteUrl(this);
		}
		mTitleTextView.setText(mallName.toUpperCase(Locale.ENGLISH));

		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the mall's site open here, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(websiteUrl);
	}
}
