package com.zalsavo.faar.plugin.api;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A device setting a plug-in works better with, and how to change it.
 */
public interface RecommendedSensor {

    boolean isEnabled();

    /** @return an icon, or null. */
    Bitmap getIcon();

    CharSequence getLabel();

    Action getAction();

    /** Takes the user to where the setting is changed. */
    interface Action {
        void perform(View view);
    }
}
