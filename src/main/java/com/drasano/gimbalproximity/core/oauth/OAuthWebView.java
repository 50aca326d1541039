package com.drasano.gimbalproximity.core.oauth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.service.request.ApiRequest;

/**
 * The sign-in web view of the proximity service's OAuth screen: it opens the service's sign-in page
 * and keeps the access token that the page's redirect carries.
 */
public class OAuthWebView extends WebView
{
    public OAuthWebView(final Context context)
    {
        super(context);
        setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (!url.startsWith(redirectUrl()))
                {
                    return false;
                }
                String token = Uri.parse(url).getQueryParameter("access_token");
                if (token != null)
                {
                    ProximityContext.getInstance().getCredentials().setAuthToken(token);
                }
                if (context instanceof Activity)
                {
                    ((Activity) context).setResult(token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    ((Activity) context).finish();
                }
                return true;
            }
        });
    }

    /** Opens the server's sign-in page for the app's API key. */
    public void startAuthorization()
    {
        String apiKey = ProximityContext.getInstance().getCredentials().getApiKey();
        loadUrl(ApiRequest.oauthUrl("authorize") + "?response_type=token&client_id=" + Uri.encode(String.valueOf(apiKey))
                + "&redirect_uri=" + Uri.encode(redirectUrl()));
    }

    private static String redirectUrl()
    {
        return ApiRequest.oauthUrl("callback");
    }
}
