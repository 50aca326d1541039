package com.zalsavo.faar.plugin.api;

import android.app.Activity;
import android.view.View;

import com.dorrizo.usercontext.ui.widget.DebugDialog;

/**
 * A plug-in with a life cycle: made ready by init, cleared when the app's rights are revoked.
 */
public interface Plugin2 extends Plugin {

    void init();

    View getDetailView(Activity activity, DebugDialog dialog);

    void appRevoked();
}
