/*
 * Registers this application with ProximityManager when the app process starts.
 */
package com.dratelin;

import android.app.Application;

public class ProximityApplication extends Application {

    @Override
    public void onCreate() {
        ProximityManager.registerToApplication(this);
    }
}
