package com.dorrizo.usercontext.base;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Base of the SDK services: holds the services, refuses calls while the user has not enabled the
 * service, and starts what the services need once.
 */
public abstract class BaseService {
    private final PushNotificationService services;
    private final PlacesHelper placesHelper;

    protected BaseService(PushNotificationService services, PlacesHelper placesHelper) {
        this.services = services;
        this.placesHelper = placesHelper;
    }

    protected final PushNotificationService getServices() {
        return services;
    }

    /**
     * False, after reporting INVALID_REQUEST to the callback, while the service is not enabled.
     */
    protected final boolean checkReady(Callback<?> callback) {
        if (!services.getUserService().isEnabled()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                    ContextConnectorError.INVALID_REQUEST.getErrorMessage());
            return false;
        }
        return true;
    }

    /**
     * The services start themselves when they are built, so there is nothing left to start.
     */
    protected final void ensureStarted() {
    }
}
