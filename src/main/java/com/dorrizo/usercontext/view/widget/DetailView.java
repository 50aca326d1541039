package com.dorrizo.usercontext.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

/**
 * The debug panel's name for {@link com.dorrizo.usercontext.ui.widget.DetailView}; its content
 * layout is the same view.
 */
public abstract class DetailView extends com.dorrizo.usercontext.ui.widget.DetailView {
    protected final LinearLayout contentLayout;

    public DetailView(Activity activity, AlertDialog dialog) {
        super(activity, dialog);
        contentLayout = content;
    }
}
