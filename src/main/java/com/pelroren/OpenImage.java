/*
 * Shows the image URL passed in the img_url extra full screen in a zoomable WebView. Links
 * followed inside the page also load in the same WebView. The back key steps through that history
 * before closing the screen. A progress dialog stays up until a page finishes loading, and tapping
 * the image view closes the screen.
 */
package com.pelroren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class OpenImage extends Activity implements View.OnClickListener{
	
	OpenImage openImage;
	ImageView imageView;
	String pic_url;
	WebView webView;
	ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openImage = this;
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		openImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openImage.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		setContentView(R.layout.open_image);	
		// The URL comes only from the img_url extra of the starting intent.
		pic_url = getIntent().getStringExtra("img_url");
		System.out.println("::::pic_url::::"+pic_url);
		imageView = (ImageView) findViewById(R.id.open_image_imageview);
		imageView.setOnClickListener(OpenImage.this);
		webView = (WebView)findViewById(R.id.open_image_webView);
	    webView.loadUrl(pic_url);
	    webView.setWebViewClient(new HelloWebViewClient());
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");
		dialog.show();


	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
	    // Back goes to the previous page while the WebView has history; otherwise the default back
	    // handling closes the screen.
	    if (keycode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    	webView.goBack();
	        return true;
	    }	    

	    return super.onKeyDown(keycode, event);
	}
	
	/**
	 * Keeps every link inside this WebView and closes the dialog when a page finishes.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("URL new: "+url);
			view.loadUrl(url);
			// Returning true after loading the URL itself tells the WebView the navigation is
			// already handled.
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only taps on the image view close the screen.
		if (v.getId() == imageView.getId()) {
			finish();
		}
		
	}


}
