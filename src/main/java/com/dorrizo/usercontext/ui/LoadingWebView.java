/*
 * A WebView that loads a remote URL when the device has a connection and otherwise shows supplied
 * HTML. A modal progress dialog is shown on each page start and dismissed on each page finish.
 * loadPage starts a background timer, and if no finish or error callback has set pageLoaded within
 * 20 seconds, the UI thread stops loading and shows the fallback HTML. Load errors also switch to
 * the fallback.
 */
package com.dorrizo.usercontext.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

public class LoadingWebView extends WebView {
    private String tag = LoadingWebView.class.getSimpleName();

    /**
     * Per instance and volatile, as it is read off the UI thread. onPageStarted clears it,
     * onPageFinished and onReceivedError set it, and the timeout thread reads it.
     */
    protected volatile boolean pageLoaded = false;

    final Activity activity;

    private final LoadingListener callback;

    /**
     * html is the fallback page shown when there is no connection, on error or on timeout, and url
     * is the page loadPage tries first.
     */
    private final String html, url;

    private final ProgressDialog progressDialog;

    /**
     * Needs the activity context to show the loading progress
     */
    public LoadingWebView(final Activity activity, final LoadingListener callback, String html, String url) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.html = html;
        this.url = url;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading ...");
        // Not cancelable, so the dialog stays until onPageFinished dismisses it.
        progressDialog.setCancelable(false);

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(tag, "onReceivedError: " + errorCode);
                // Replaces the failed page with the fallback HTML and marks the load done so the
                // timeout thread does nothing.
                loadFallbackHtml();
                pageLoaded = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(tag, "onPageFinished");
                progressDialog.dismiss();
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(tag, "onPageStarted");
                progressDialog.show();
                pageLoaded = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this view instead of handing it to another app,
                // and returning true tells the WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
    }

    public final void loadPage() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection still being established counts as available. With no active network the
        // fallback is shown at once and no timer is started.
        boolean isNetworkAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if (isNetworkAvailable) {
            loadUrl(url);

            // If page fails to load after 20 seconds, load page from internal
            // html to stop showing the progressDialog
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(20000); // 20 sec
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An interrupted sleep falls through to this check early, so the fallback can
                    // appear before the full 20 seconds.
                    if (!pageLoaded) {
                        // WebView methods must run on the UI thread, so the switch is posted to
                        // the activity instead of being made from this worker thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                stopLoading();
                                loadFallbackHtml();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // If no network, show internal html
            loadFallbackHtml();
        }
    }

    final void loadFallbackHtml() {
        String base64 = null;
        try {
            // Base64-encoding the UTF-8 bytes and passing "base64" as the encoding lets loadData
            // render non-ASCII text and characters such as '#' or '%' without percent-escaping.
            base64 = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, e.toString());
        }
        loadData(base64, "text/html; charset=utf-8", "base64");
    }
}
