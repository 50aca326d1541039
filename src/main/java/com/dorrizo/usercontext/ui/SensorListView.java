/*
 * Shows sensors recommended by plugins under an "IMPROVE LOCATION ACCURACY" header, with one
 * tappable row per sensor that runs that sensor's action. setSensors rebuilds the rows and the
 * sensorViews map from a plugin list, then calls updateVisibility. That method hides rows for
 * sensors already enabled and hides the header when no row stays visible. Rows are added to this
 * layout directly after the header container, and the map is what lets the next setSensors call
 * remove them.
 */
package com.dorrizo.usercontext.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavo.faar.plugin.api.Plugin;
import com.zalsavo.faar.plugin.api.RecommendedSensor;
import com.dorrizo.usercontext.view.widget.ViewFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorListView extends LinearLayout {
    private final Activity activity;

    private LinearLayout container;

    /**
     * Maps each sensor to its row, so lookup depends on the equals and hashCode of the sensors the
     * plugins return.
     */
    private Map<RecommendedSensor, LinearLayout> sensorViews = new HashMap<RecommendedSensor, LinearLayout>();

    public SensorListView(Activity activity) {
        super(activity);
        this.activity = activity;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        container = new LinearLayout(activity);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(ViewFactory.createSeparator(activity));
        container.addView(ViewFactory.createSectionTitle(activity, "IMPROVE LOCATION ACCURACY"));
        addView(container);
    }

    public final void updateVisibility() {
        // The header starts hidden and is shown only once a sensor that is not enabled is found.
        // For example, two sensors with one enabled leave the header and one row visible.
        container.setVisibility(GONE);
        for (RecommendedSensor recommendedSensor : sensorViews.keySet()) {
            LinearLayout sensorView = sensorViews.get(recommendedSensor);
            if (recommendedSensor.isEnabled()) {
                // Already enabled sensors are not shown.
                sensorView.setVisibility(GONE);
            }
            else {
                container.setVisibility(VISIBLE);
                sensorView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels through ViewFactory, used for row padding, the
     * icon gap and the 58 dp row height.
     */
    private int dp(int dp) {
        return ViewFactory.dpToPx(activity, dp);
    }

    public final void setSensors(List<Plugin> sensorsPluginsList) {
        // Only rows recorded in the map are removed, so the header container stays in place across
        // calls.
        for (View v : sensorViews.values()) {
            removeView(v);
        }
        sensorViews.clear();

        for (final Plugin sensorPlugin : sensorsPluginsList) {
            Context activity = this.activity;
            List<RecommendedSensor> sensors = sensorPlugin.getRecommendedSensors(this.activity);
            // Plugins that return null get no rows, and null entries in a returned list are
            // skipped below.
            if (sensors != null) {

                for (final RecommendedSensor recommendedSensor : sensors) {
                    if (recommendedSensor == null) {
                        continue;
                    }

                    Drawable sensorDrawable =
                        new BitmapDrawable(activity.getResources(), recommendedSensor.getIcon());

                    final SensorItem item =
                        new SensorItem(recommendedSensor.getLabel(), sensorDrawable, new View.OnClickListener() {
                            public void onClick(View v) {
                                // The action receives this list view, not the tapped row.
                                recommendedSensor.getAction().perform(SensorListView.this);
                            }
                        });


                    LinearLayout sensorView = new LinearLayout(activity);
                    sensorView
                        .setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    sensorView.setOrientation(LinearLayout.VERTICAL);
                    sensorView.setGravity(Gravity.CENTER_VERTICAL);
                    sensorView.addView(ViewFactory.createDivider(activity));

                    TextView text = new TextView(activity);
                    text.setText(item.getTitle());
                    text.setPadding(dp(5), dp(5), dp(5), dp(5));
                    text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                    text.setCompoundDrawablePadding(dp(10));
                    text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(58)));
                    text.setTextSize(17);
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextColor(Color.WHITE);
                    sensorView.addView(text);

                    sensorView.setOnClickListener(item.getClickListener());
                    sensorView.setBackgroundDrawable(ViewFactory.createItemBackground());
                    sensorView.setClickable(true);

                    sensorViews.put(recommendedSensor, sensorView);
                    addView(sensorView);
                }
            }
        }
        // Makes the view visible again after hide(), then lets updateVisibility decide per row.
        // isEnabled is read at call time, so callers can rerun updateVisibility after a sensor's
        // state changes.
        setVisibility(VISIBLE);
        updateVisibility();
    }

    public final void hide() {
        setVisibility(GONE);
    }
}
