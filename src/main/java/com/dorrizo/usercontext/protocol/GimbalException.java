package com.dorrizo.usercontext.protocol;

/**
 * A connector call that was refused, with the error when one is known.
 */
public class GimbalException extends Exception {
    private final ContextConnectorError error;

    public GimbalException() {
        this.error = null;
    }

    public GimbalException(ContextConnectorError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public ContextConnectorError getError() {
        return error;
    }
}
