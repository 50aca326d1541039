/*
 * Stores one boolean, whether place-event simulation is on, in a preferences file of fixed name
 * through the Preferences2 base class. enableSimulation and disableSimulation write the flag, and
 * isSimulationEnabled reads it.
 */
package com.dorrizo.usercontext.plugin;

import android.content.Context;

import com.dorrizo.usercontext.service.prefs.Preferences2;

public final class GeofencePreferences extends Preferences2 {

	private static String prefsName = "GeofencePreferences";
	private static String simulationKeyName = "place_events_simulation_key";

	public GeofencePreferences(Context context) {
		super(context, prefsName);
	}

	public final void enableSimulation() {
		super.putBoolean(simulationKeyName, true);
	}

	public final void disableSimulation() {
		super.putBoolean(simulationKeyName, false);
	}

	public final boolean isSimulationEnabled() {
		return super.getBoolean(simulationKeyName);
	}
}
