/*
 * Shows an OAuthWebView as the whole screen and runs authorization in it: onCreate builds the
 * view, onResume ensures the OAuthManager singleton exists and starts authorization, and finish or
 * onDestroy release the view.
 */
package com.drasano.gimbalproximity.core.oauth;

import android.app.Activity;
import android.os.Bundle;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.sdk.SdkFactory;

public class ProximityOAuthWebActivity extends Activity
{
    private OAuthWebView webView;
    private static LogLevelChecker logger = SdkFactory.getLogger( ProximityOAuthWebActivity.class.getSimpleName() );

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        webView = new OAuthWebView( this );

        setContentView( webView );

        LogLevelChecker log = logger;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        LogLevelChecker log = logger;

        OAuthManager.getInstance();
        // onResume runs on every return to the foreground, so authorization restarts each time,
        // not only once.
        webView.startAuthorization();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // After finish has torn the view down and nulled it, this is skipped, so the view is
        // destroyed once.
        if ( webView != null )
        {
            webView.removeAllViews();
            webView.destroy();
        }

        LogLevelChecker log = logger;
    }

    @Override
    public void finish()
    {
        if ( webView != null )
        {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache( true );
            webView.freeMemory();
            webView.pauseTimers();
            webView.destroy();
            webView = null;
        }

        super.finish();

        LogLevelChecker log = logger;
    }
}
