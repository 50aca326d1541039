/*
 * Builds a vertical panel of two check boxes, each bound to start or stop one connector feature.
 * For each box the listener is attached first and the initial state is applied afterwards with
 * setCheckedSilently, read from the connector's current state. After that, each change the user
 * makes calls straight into the connector.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ui.SafeCheckBox;

/**
 * Switches location updates and place detection on and off.
 */
public final class RunStateView extends LinearLayout {

  public RunStateView(Context context, final ContextPlaceConnector connector) {
    super(context);
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    // Looks up the theme's colorBackground attribute and paints the panel with the colour resource
    // it points to, so the panel matches the current theme.
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    setBackgroundColor(getResources().getColor(typedValue.resourceId));
    setOrientation(LinearLayout.VERTICAL);

    SafeCheckBox locationBox = new SafeCheckBox(context);
    locationBox.setText("Location updates");
    locationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checked starts location updates and unchecked stops them, once per change.
        if (checked) {
          connector.startLocationUpdates();
        } else {
          connector.stopLocationUpdates();
        }
      }
    });
    // The box starts out showing whether location updates are active right now.
    locationBox.setCheckedSilently(connector.isLocationActive());

    SafeCheckBox detectionBox = new SafeCheckBox(context);
    detectionBox.setText("Place detection");
    detectionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
          connector.startPlaceDetection();
        } else {
          connector.stopPlaceDetection();
        }
      }
    });
    // The box starts out showing whether place detection is active right now.
    detectionBox.setCheckedSilently(connector.isPlaceDetectionActive());

    addView(locationBox);
    addView(detectionBox);
  }
}
