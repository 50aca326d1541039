package com.dorrizo.usercontext.protocol;

/**
 * The User Context service has not been enabled for this app.
 */
public class AppNotEnabledException extends GimbalException {

    public AppNotEnabledException() {
        super();
    }
}
