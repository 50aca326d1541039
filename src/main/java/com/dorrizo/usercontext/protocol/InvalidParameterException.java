package com.dorrizo.usercontext.protocol;

/**
 * An argument of a connector call was missing or unusable.
 */
public class InvalidParameterException extends GimbalException {

    public InvalidParameterException(ContextConnectorError error) {
        super(error);
    }
}
