/*
 * Wires interest profiling into the plugin framework. init reads the interests permission flag
 * from the SDK settings, hands it to the profile permission service and subscribes to later
 * changes, so the service follows the stored setting. The plugin recommends no sensors and has no
 * debug view; its detail view lists the user's interests. init must run before permissionChanged
 * or appRevoked, which use the fields it assigns.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.plugin.api.Plugin2;
import com.zalsavo.faar.plugin.api.RecommendedSensor;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.plugin.privacy.InterestsPrivacyControl;
import com.dorrizo.usercontext.service.PrivacyControl;
import com.dorrizo.usercontext.service.ServiceFactory;
import com.dorrizo.usercontext.settings.InterestsSettings;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.ArrayList;
import java.util.List;

public class InterestsPlugin implements Plugin2, ConnectorPermissionChangeListener {

  private Context context;
  private ProfilePermissionService profilePermissionService;
  private InterestsSettings interestsSettings;
  private PrivacyControl privacyControl;

  public InterestsPlugin(Context context) {
    SdkFactory.setLogger(InterestsPlugin.class.getName());
    this.context = context;
  }

  @Override
  public void init() {
    interestsSettings = SdkFactory.getInterestsSettings(context);
    interestsSettings.addPermissionChangeListener(this);
    ServiceFactory serviceFactory = new ServiceFactory(context);
    profilePermissionService = serviceFactory.getProfilePermissionService();
    profilePermissionService.setPermission(interestsSettings.isPermissionGranted());
  }

  @Override
  public void permissionChanged(Boolean isEnabled) {
    // The isEnabled argument is ignored and the flag is read again from the settings.
    profilePermissionService.setPermission(interestsSettings.isPermissionGranted());
  }

  @Override
  public PrivacyControl getPrivacyControl() {
    // Built lazily once and then reused.
    if (privacyControl == null) {
      privacyControl = new InterestsPrivacyControl(context);
    }
    return privacyControl;
  }

  @Override
  public List<RecommendedSensor> getRecommendedSensors(Activity activity) {
    return new ArrayList<RecommendedSensor>();
  }

  @Override
  public View getDebugView(Activity activity) {
    return null;
  }

  @Override
  public View getDetailView(Activity activity, DebugDialog dialog) {
    return new InterestsDetailView(activity, dialog);
  }

  @Override
  public void appRevoked() {
    interestsSettings.revokePermissions();
    // The service is set to false directly rather than reread from the settings just revoked.
    profilePermissionService.setPermission(false);
  }

}
