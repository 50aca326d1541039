/*
 * Connects geofencing to the plugin framework. init reads the stored permission flags from the SDK
 * settings store, pushes them into the geofence service and subscribes to later changes, so the
 * service's permissions follow the settings. Sensors, a privacy control and a debug menu are
 * supplied on demand, and revoking the app clears both the stored flags and the service's. init
 * must run before permissionChanged, getRecommendedSensors or appRevoked, because those use fields
 * that only init assigns.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.core.plugin.GpsSensor;
import com.zalsavo.faar.core.plugin.LocationSensor;
import com.zalsavo.faar.plugin.api.Plugin2;
import com.zalsavo.faar.plugin.api.RecommendedSensor;
import com.zalsavo.faar.core.plugin.WifiSensor;
import com.zalsavo.faar.service.location.geofence.LocationListener2;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.plugin.debug.DebugMenuView;
import com.dorrizo.usercontext.plugin.privacy.GeofencePrivacyControl;
import com.dorrizo.usercontext.service.PrivacyControl;
import com.dorrizo.usercontext.service.ServiceFactory;
import com.dorrizo.usercontext.settings.SettingsStore;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.ArrayList;
import java.util.List;

public class GeofencePlugin implements Plugin2, ConnectorPermissionChangeListener {

  private Context context;
  private SettingsStore settings;
  private LocationListener2 geofenceService;
  private PrivacyControl privacyControl;
  /**
   * Cached on the first call made while permission is granted and built with that call's activity;
   * later calls reuse it whatever activity they pass.
   */
  private List<RecommendedSensor> recommendedSensors;

  public GeofencePlugin(Context context) {
    SdkFactory.setLogger(GeofencePlugin.class.getName());
    this.context = context;
  }

  @Override
  public void init() {
    settings = SdkFactory.getSettingsStore(context);
    settings.addPermissionChangeListener(this);
    ServiceFactory serviceFactory = new ServiceFactory(context);
    geofenceService = serviceFactory.getGeofenceService();
    geofenceService.setPermissions(settings.isPermissionGranted(),settings.isExtendedPermissionGranted());
  }

  @Override
  public void permissionChanged(Boolean isEnabled) {
    // The isEnabled argument is ignored. Both flags are read again from settings, so the basic and
    // extended permissions stay in step with the store.
    geofenceService.setPermissions(settings.isPermissionGranted(),settings.isExtendedPermissionGranted());
  }

  @Override
  public PrivacyControl getPrivacyControl() {
    // Created lazily and kept, so every call returns the same instance.
    if (privacyControl == null) {
      privacyControl = new GeofencePrivacyControl(context);
    }
    return privacyControl;
  }

  @Override
  public List<RecommendedSensor> getRecommendedSensors(Activity activity) {
    if (settings.isPermissionGranted()) {
      if (recommendedSensors == null) {
        recommendedSensors = new ArrayList<RecommendedSensor>();
        recommendedSensors.add(new LocationSensor(activity));
        recommendedSensors.add(new GpsSensor(activity));
        recommendedSensors.add(new WifiSensor(activity));
      }
      return recommendedSensors;
    } else {
      // Without permission a fresh empty list is returned and the cache is left untouched.
      return new ArrayList<RecommendedSensor>();
    }
  }

  @Override
  public View getDebugView(Activity activity) {
    return new DebugMenuView(activity);
  }

  @Override
  public View getDetailView(Activity activity, DebugDialog dialog) {
    return null;
  }

  @Override
  public void appRevoked() {
    settings.revokePermissions();
    // The service is set to false directly rather than reread from the settings just revoked.
    geofenceService.setPermissions(false,false);
  }

}
