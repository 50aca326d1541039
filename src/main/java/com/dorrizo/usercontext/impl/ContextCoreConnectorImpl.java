/*
 * Builds one shared object graph at construction: the geofence and interests plugins in a
 * registry, and a content notifier registered with a dispatcher that knows the user service and
 * that registry. Calls that change permissions (enable, the permissions dialog and
 * deleteAllUserData) write to the settings stores or the user service first. Only after that do
 * they make the dispatcher refresh or tell permission listeners, so both read the new state.
 * Status and permission queries are read live from the user service and are never cached here.
 */
package com.dorrizo.usercontext.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.drasano.gimbalproximity.core.executor.BackgroundExecutor;
import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.api.Plugin;
import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.content.notifier.ContentNotifierDispatcher;
import com.dorrizo.usercontext.content.notifier.ContentNotifierImpl;
import com.dorrizo.usercontext.handler.ContentHistoryHandler;
import com.dorrizo.usercontext.handler.PermissionsHandler;
import com.dorrizo.usercontext.listeners.ConnectorPermissionDispatcher;
import com.dorrizo.usercontext.listeners.ContentEventDispatcher;
import com.dorrizo.usercontext.listeners.PermissionChangeDispatcher;
import com.dorrizo.usercontext.plugin.GeofencePlugin;
import com.dorrizo.usercontext.plugin.InterestsPlugin;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.service.callback.ContentCallbackAdapter;
import com.dorrizo.usercontext.ui.SafeCheckBox;
import com.dorrizo.usercontext.ui.widget.DebugDialog;
import com.dorrizo.usercontext.ui.widget.ViewFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The core connector: enables the service for the user, reports its status and permissions, and
 * delivers content events. It creates and registers the two plugins, so it must be built on a
 * thread with a Looper (normally the main thread).
 */
public final class ContextCoreConnectorImpl implements ContextCoreConnector {
    private final Context context;
    private final FaarServices services;
    private final PluginRegistry pluginRegistry;
    private final ContentNotifierImpl contentNotifier;
    private final ContentNotifierDispatcher contentNotifierDispatcher;
    private final ConnectorPermissionDispatcher permissionDispatcher;
    /**
     * Starts out holding null and is replaced on each setCurrentActivity call. The weak reference
     * does not keep the activity alive.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public ContextCoreConnectorImpl(Context context) {
        this.context = context;
        // All later user, profile and content calls go through this process-wide services object.
        this.services = FaarServices.get(context);

        pluginRegistry = new PluginRegistry();
        GeofencePlugin geofencePlugin = new GeofencePlugin(context);
        // Each plugin is initialized before it is registered, so the registry only ever holds
        // initialized plugins.
        geofencePlugin.init();
        pluginRegistry.register(geofencePlugin);
        InterestsPlugin interestsPlugin = new InterestsPlugin(context);
        interestsPlugin.init();
        pluginRegistry.register(interestsPlugin);

        // Content listeners added through this connector are held here, and it gets its own event
        // and permission dispatchers.
        contentNotifier = new ContentNotifierImpl(new ContentEventDispatcher(), new PermissionChangeDispatcher());
        contentNotifierDispatcher = new ContentNotifierDispatcher(services.getUserService());
        contentNotifierDispatcher.setDependencies(services.getUserService(), pluginRegistry);
        // Adding the notifier to the dispatcher is what connects content delivery to the listeners
        // registered on this connector.
        contentNotifierDispatcher.add(contentNotifier);

        // Its listeners are told the result of isPermissionEnabled after enable succeeds and after
        // deleteAllUserData.
        permissionDispatcher = new ConnectorPermissionDispatcher();
    }

    /**
     * Registers the user with the service and enables it, then grants the location and interests
     * permissions, which the plugins pass on to the geofence and profile services, and fetches the
     * user's profile. The callback answers once the service has.
     */
    @Override
    public void enable(Activity activity, final Callback<Void> callback) {
        setCurrentActivity(activity);
        services.getUserService().enable(new ServiceCallback<Void>() {
            @Override
            public void success(Void result) {
                // Both location flags are set to true. Writing the stores before
                // refreshPermissions means the refresh sees the newly granted state.
                SdkFactory.getSettingsStore(context).setPermissions(true, true);
                SdkFactory.getInterestsSettings(context).setPermissionGranted(true);
                contentNotifierDispatcher.refreshPermissions();
                // Reads the user service again here, so listeners get the enabled state after the
                // service has switched on.
                permissionDispatcher.dispatchPermissionChanged(isPermissionEnabled());
                // The caller's success is sent only when the profile refresh calls back, so enable
                // completes after the profile fetch and not right after enabling.
                services.getProfileService().refresh(services.getUserService().getUserId(), () -> callback.success(null));
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                // Enable failures are passed on with the service's own code and message and skip
                // all the permission steps.
                callback.failure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Shows the plugins' privacy switches in a dialog, where each permission can be granted or
     * revoked; the callback succeeds when it is closed.
     */
    @Override
    public void showUpdatePermissionsUI(Activity activity, final Callback<Void> callback) {
        setCurrentActivity(activity);
        DebugDialog dialog = new DebugDialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(ViewFactory.createHeader(activity, "PERMISSIONS"));
        list.addView(ViewFactory.createDivider(activity));
        // Adds one switch per registered plugin, with its label and checked state taken from that
        // plugin's privacy control at the moment the dialog is built.
        for (final Plugin plugin : pluginRegistry.getPlugins()) {
            SafeCheckBox permission = new SafeCheckBox(activity);
            permission.setText(plugin.getPrivacyControl().getName());
            permission.setChecked(plugin.getPrivacyControl().isGranted());
            permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean granted) {
                    // the stores tell the plugins, which pass it on to their services
                    if (plugin instanceof GeofencePlugin) {
                        SdkFactory.getSettingsStore(context).setPermissions(granted, granted);
                    } else {
                        SdkFactory.getInterestsSettings(context).setPermissionGranted(granted);
                    }
                    // Refreshes after each toggle, so the dispatcher sees every single change and
                    // not only the final state.
                    contentNotifierDispatcher.refreshPermissions();
                }
            });
            list.addView(permission);
            list.addView(ViewFactory.createSeparator(activity));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal counts as success, and this dialog has no failure path.
                callback.success(null);
            }
        });
        dialog.show();
        dialog.setContentView(list);
    }

    /** The content service asks the server: the handler runs off the main thread and answers on it. */
    @Override
    public void requestContentHistory(final Callback<List<ContentDescriptorHistory>> callback) {
        // A new handler is built for each request, from the current content and user services.
        final ContentHistoryHandler handler = new ContentHistoryHandler(services.getContentService(), services.getUserService());
        final ContentCallbackAdapter<List<ContentDescriptorHistory>> onMain = new ContentCallbackAdapter<>(callback);
        // The fetch runs on the background executor. The adapter is what returns the result to the
        // caller on the main thread.
        BackgroundExecutor.getInstance().execute(() -> handler.fetchHistory(onMain));
    }

    /**
     * Resets the user, which clears the user's places and events.
     */
    @Override
    public void deleteAllUserData(Callback<Void> callback) {
        // Reset comes first, so the permission value sent to listeners reflects the state after
        // the reset. The callback then always succeeds.
        services.getUserService().reset();
        permissionDispatcher.dispatchPermissionChanged(isPermissionEnabled());
        callback.success(null);
    }

    @Override
    public ContextCoreStatus getStatus() {
        // Maps by enum name, so the user service status names must match the ContextCoreStatus
        // constants. A name that is missing there makes valueOf throw IllegalArgumentException.
        return ContextCoreStatus.valueOf(services.getUserService().getStatus().name());
    }

    @Override
    public void requestDetailedStatus(ContextConnectorStatusCallback callback) {
        // A new handler is built on each call, and it reads the user service and the plugins'
        // privacy controls as they are at that moment.
        new PermissionsHandler(services.getUserService(), pluginRegistry).fetchPermissions(callback);
    }

    @Override
    @Deprecated
    public void checkStatus(StatusCallback callback) {
        // Answers synchronously with the same value as getStatus.
        callback.onStatus(getStatus());
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean isPermissionEnabled() {
        // The connector's permission is the same as the user service being enabled. Nothing here
        // keeps a separate flag for it.
        return services.getUserService().isEnabled();
    }

    @Override
    public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        permissionDispatcher.addListener(listener);
    }

    @Override
    public void addContentListener(ContentListener listener) {
        contentNotifier.addContentListener(listener);
    }

    @Override
    public void removeContentListener(ContentListener listener) {
        contentNotifier.removeContentListener(listener);
    }
}
