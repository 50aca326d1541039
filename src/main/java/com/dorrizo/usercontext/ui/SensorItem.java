/*
 * Immutable holder bundling a row's title, icon and click listener. SensorListView creates one per
 * recommended sensor and reads the three values back when it builds the row.
 */
package com.dorrizo.usercontext.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class SensorItem {
    private CharSequence title;
    private Drawable icon;
    private View.OnClickListener clickListener;

    public SensorItem(CharSequence title, Drawable icon, View.OnClickListener clickListener) {
        this.title = title;
        this.icon = icon;
        this.clickListener = clickListener;
    }

    public final CharSequence getTitle() {
        return title;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }
}
