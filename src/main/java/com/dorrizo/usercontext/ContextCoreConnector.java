package com.dorrizo.usercontext;

import android.app.Activity;

import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

import java.util.List;

/**
 * Connector for enabling the User Context service, and getting permission status.
 */
public interface ContextCoreConnector extends ConnectorPermissionChangeNotifier, ContextContentNotifier {

    /**
     * ContextAnalyticsConnector requires this to have been called before it sends events.
     */
    void enable(Activity activity, Callback<Void> callback);

    /**
     * Display the Permissions UI which enables App configuration.
     */
    void showUpdatePermissionsUI(Activity activity, Callback<Void> callback);

    void requestContentHistory(Callback<List<ContentDescriptorHistory>> callback);

    void deleteAllUserData(Callback<Void> callback);

    /**
     * Returns the status directly, whereas requestDetailedStatus reports it later through a
     * callback.
     */
    ContextCoreStatus getStatus();

    /**
     * Request the detailed status for the ContextConnector.
     *
     * @param callback the callback that will be notified with the status when it is available
     */
    void requestDetailedStatus(ContextConnectorStatusCallback callback);

    /**
     * Check status of the User Context service
     */
    @Deprecated
    void checkStatus(StatusCallback callback);

    void setCurrentActivity(Activity activity);

    boolean isPermissionEnabled();
}
