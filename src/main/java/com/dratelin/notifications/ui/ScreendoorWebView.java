/*
 * Hosts MRAID ad content for a ScreendoorFragment in a JavaScript-enabled WebView. A Bridge is
 * registered as "mraid_native" before each load. The WebViewClient answers requests ending in
 * "mraid.js" and "underscore.js" with scripts read from the classpath, and injects a script tag
 * for underscore when the controller is requested. The WebChromeClient sends page console messages
 * to SdkLog, and remote debugging is enabled only for debuggable apps.
 */
package com.dratelin.notifications.ui;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dratelin.SdkLog;

import java.util.Locale;

public class ScreendoorWebView extends WebView {
    private ScreendoorFragment mContainer;
    private static final String BRIDGE_JS_NAMESPACE = "mraid_native";
    private Bridge mBridge;

    public ScreendoorWebView(ScreendoorFragment container) {
        super(container.getActivity());

        // Contents debugging is a process-wide static switch, so turning it on here affects every
        // WebView in the app.
        if ((container.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        mContainer = container;
        mBridge = new Bridge(this, container);
    }

    @Override
    public void loadUrl(String url) {
        // Registering before every load makes the bridge visible on each page. executeJavascript
        // also comes through here, so the interface is re-added with each javascript: URL.
        addJavascriptInterface(mBridge, BRIDGE_JS_NAMESPACE);
        super.loadUrl(url);
    }

    // Serves the bundled MRAID controller and underscore scripts from the classpath.
    class WebViewClient extends android.webkit.WebViewClient {
        private static final String CONTROLLER_FILE = "/controller.js";
        private static final String CONTROLLER_URL = "mraid.js";
        private static final String UNDERSCORE_FILE = "/underscore-1.7.0.js";
        private static final String UNDERSCORE_URL = "underscore.js";

        public WebViewClient() {
        }

        public void executeJavascript(String js) {
            // Wrapping the code in a function of window and document keeps its var declarations
            // out of the page's global scope.
            final String functionString = "javascript:(function(window,document) {" + js + "})(window,document);";

            // WebView methods must run on the main thread, so the load is posted to the main
            // looper, letting this be called from any thread.
            Handler uiThreadHandler = new Handler(Looper.getMainLooper());
            uiThreadHandler.post(new Runnable() {
                public void run() {
                    ScreendoorWebView.this.loadUrl(functionString);
                }
            });
        }

        public void injectJS(final WebView webView, final String url) {
            Handler uiThreadHandler = new Handler(Looper.getMainLooper());
            uiThreadHandler.post(new Runnable() {
                public void run() {
                    // url is pasted into a single-quoted JavaScript string literal, so a quote in
                    // it would break the injected script.
                    webView.loadUrl("javascript:(function(window,document) {" +
                            "var script = document.createElement('script');" +
                            "document.getElementsByTagName('head')[0].appendChild(script);" +
                            "script.type = 'text/javascript';" +
                            "script.src= '" + url + "';" +
                            "})(window,document);");
                }
            });
        }

        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SdkLog.info("onPageStarted:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SdkLog.debug(failingUrl + " mraid error: " + description);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            SdkLog.info("shouldInterceptRequest " + url);

            WebResourceResponse webResource = null;
            if (url.toLowerCase(Locale.US).endsWith(CONTROLLER_URL)) {
                // Adding a script whose src is the relative "underscore.js" triggers a second
                // request, which the next branch answers.
                injectJS(view, UNDERSCORE_URL);
                // getResourceAsStream yields null when the file is not on the classpath.
                webResource = new WebResourceResponse("text/javascript", "UTF8", WebViewClient.class.getResourceAsStream(CONTROLLER_FILE));
            } else if (url.toLowerCase(Locale.US).endsWith(UNDERSCORE_URL)) {
                webResource = new WebResourceResponse("text/javascript", "UTF8", WebViewClient.class.getResourceAsStream(UNDERSCORE_FILE));
            }
            // Returning null lets the WebView fetch every other URL from the network as usual.
            return webResource;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkLog.info("shouldOverrideUrlLoading " + url);

            // Both branches give false, so each URL reported here is loaded inside this WebView
            // rather than handed to another app.
            boolean result = false;
            if (url.toLowerCase(Locale.US).endsWith(CONTROLLER_URL)) {
                result = false;
            } else {
                result = false;
            }

            return result;
        }
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {
        public WebChromeClient() {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            SdkLog.debug(cm.message());
            // Returning true marks the message as handled, which suppresses the WebView's own
            // console logging.
            return true;
        }

        public void onRequestFocus(WebView view) {
            SdkLog.debug("onRequestFocus, loaded finished");
        }
    }
}
