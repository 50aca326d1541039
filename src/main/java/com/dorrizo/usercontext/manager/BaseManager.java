package com.dorrizo.usercontext.manager;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Base of the SDK managers: holds the session services and refuses calls while the user has not
 * enabled the service.
 */
public abstract class BaseManager {
    private final SessionService sessionService;
    private final LocationFacade locationFacade;

    protected BaseManager(SessionService sessionService, LocationFacade locationFacade) {
        this.sessionService = sessionService;
        this.locationFacade = locationFacade;
    }

    protected final SessionService getSessionService() {
        return sessionService;
    }

    /**
     * False, after reporting INVALID_REQUEST to the callback, while the service is not enabled.
     */
    protected final boolean checkReady(Callback<?> callback) {
        if (!locationFacade.isEnabled()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                    ContextConnectorError.INVALID_REQUEST.getErrorMessage());
            return false;
        }
        return true;
    }

    /**
     * The session services start themselves, so there is nothing left to prepare.
     */
    protected final void prepare() {
    }
}
