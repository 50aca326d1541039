package com.dorrizo.usercontext.view.widget;

import android.content.Context;

/**
 * The debug panel's name for {@link com.dorrizo.usercontext.ui.widget.DebugDialog}.
 */
public class DebugDialog extends com.dorrizo.usercontext.ui.widget.DebugDialog {

    public DebugDialog(Context context) {
        super(context);
    }
}
