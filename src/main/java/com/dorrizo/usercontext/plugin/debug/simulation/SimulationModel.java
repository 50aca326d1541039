/*
 * Wraps GeofencePreferences, built from the given context, so the simulation view can read the
 * flag and change it through one boolean setter.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.content.Context;

import com.dorrizo.usercontext.plugin.GeofencePreferences;
import com.dorrizo.usercontext.service.ServiceFactory;

/**
 * Whether place events are simulated, kept in the geofence preferences.
 */
public final class SimulationModel {
  private final GeofencePreferences preferences;

  public SimulationModel(Context context, ServiceFactory serviceFactory) {
    this.preferences = new GeofencePreferences(context);
  }

  public final boolean isSimulationEnabled() {
    return preferences.isSimulationEnabled();
  }

  public final void setSimulationEnabled(boolean enabled) {
    // A true value maps to enableSimulation and false to disableSimulation, because the
    // preferences expose two separate calls.
    if (enabled) {
      preferences.enableSimulation();
    } else {
      preferences.disableSimulation();
    }
  }
}
