package com.dorrizo.usercontext.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog that hosts the SDK's debug and detail views. Setting its content refreshes the content
 * through the refresh listener the content view registered.
 */
public class DebugDialog extends AlertDialog {

    /**
     * Told to reload when the dialog's content is (re)set.
     */
    public interface RefreshListener {
        void onRefresh(boolean success);
    }

    private RefreshListener refreshListener;

    public DebugDialog(Context context) {
        super(context);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The list views register their listener in their constructor, before they are set here, so
     * they load their data as soon as they are shown.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }
    }
}
