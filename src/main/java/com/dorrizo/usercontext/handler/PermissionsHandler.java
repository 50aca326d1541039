/*
 * Reports the current user's status and, for enabled or disabled users, their connector
 * permissions. The status read from the user service selects which callback method runs. The
 * permissions combine the privacy switches of the geofence and interests plugins, found in the
 * plugin registry by class name, with the user service's enabled flag.
 */
package com.dorrizo.usercontext.handler;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.api.Plugin2;
import com.zalsavo.faar.service.user.account.UserService;
import com.zalsavo.faar.service.user.account.UserStatus;
import com.dorrizo.usercontext.permissions.PermissionsCallback;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public final class PermissionsHandler {
  private final UserService userService;
  private final PluginRegistry pluginRegistry;

  public PermissionsHandler(UserService userService, PluginRegistry pluginRegistry) {
    this.userService = userService;
    this.pluginRegistry = pluginRegistry;
  }

  public final void fetchPermissions(PermissionsCallback callback) {
    UserStatus requestStatus = userService.getStatus();
    // Exactly one callback method runs for each of the four listed statuses; a status outside them
    // invokes none.
    switch (requestStatus) {
      case ENABLED: {
        callback.onEnabled(buildPermissions());
        break;
      }
      case DISABLED: {
        callback.onDisabled(buildPermissions());
        break;
      }
      case USER_NOT_REGISTERED: {
        callback.onUserNotRegistered();
        break;
      }
      case USER_DOES_NOT_EXIST: {
        callback.onUserDoesNotExist();
        break;
      }
    }
  }

  private ContextConnectorPermissions buildPermissions() {
    ContextConnectorPermissions permissions = new ContextConnectorPermissions();

    if (userService != null) {
      Plugin2 geofencePlugin = this.pluginRegistry.getPlugin("com.dorrizo.usercontext.plugin.GeofencePlugin");
      boolean locationEnabled;
      // An unregistered plugin counts as disabled, so a missing geofence plugin yields
      // locationEnabled false rather than an error.
      if (geofencePlugin == null) {
        locationEnabled = false;
      } else {
        locationEnabled = geofencePlugin.getPrivacyControl().isEnabled();
      }

      Plugin2 interestsPlugin = this.pluginRegistry.getPlugin("com.dorrizo.usercontext.plugin.InterestsPlugin");
      boolean profileEnabled;
      if (interestsPlugin == null) {
        profileEnabled = false;
      } else {
        profileEnabled = interestsPlugin.getPrivacyControl().isEnabled();
      }

      permissions.setLocationEnabled(locationEnabled);
      permissions.setProfileEnabled(profileEnabled);
      // The enabled flag comes from isEnabled, read separately from the status that chose the
      // callback.
      permissions.setEnabled(userService.isEnabled());
    }

    return permissions;
  }
}
