/*
 * Shows one check box whose state is read from the model once, when the view is built, and written
 * back on every toggle. The model is not read again, so a change made elsewhere shows only in a
 * newly built view.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * One check box that turns place event simulation on and off.
 */
public final class SimulationView extends LinearLayout {

  public SimulationView(Context context, final SimulationModel model) {
    super(context);
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    // Gives the panel the theme's background colour, resolved the same way as in the run state
    // panel.
    setBackgroundColor(getResources().getColor(typedValue.resourceId));
    setOrientation(LinearLayout.VERTICAL);

    CheckBox simulationBox = new CheckBox(context);
    simulationBox.setText("Simulate place events");
    // The initial state is set before the listener is attached, so filling in the stored value
    // does not write it back to the model.
    simulationBox.setChecked(model.isSimulationEnabled());
    simulationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        model.setSimulationEnabled(checked);
      }
    });
    addView(simulationBox);
  }
}
