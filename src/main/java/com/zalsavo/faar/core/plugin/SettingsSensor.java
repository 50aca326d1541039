/*
 * Base of the settings-backed sensors. It stores the activity, a fixed label and a settings intent
 * action, and it has no icon. Each getAction call returns a new Action that starts the activity
 * for that settings action, so subclasses supply only isEnabled.
 */
package com.zalsavo.faar.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zalsavo.faar.plugin.api.RecommendedSensor;

/**
 * A recommended sensor whose action opens a page of the system settings.
 */
abstract class SettingsSensor implements RecommendedSensor {

    /**
     * Protected so that subclasses can look up system services through it.
     */
    protected final Activity activity;
    private final String label;
    private final String settingsAction;

    SettingsSensor(Activity activity, String label, String settingsAction) {
        this.activity = activity;
        this.label = label;
        this.settingsAction = settingsAction;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public Action getAction() {
        return new Action() {
            @Override
            public void perform(View view) {
                activity.startActivity(new Intent(settingsAction));
            }
        };
    }
}
