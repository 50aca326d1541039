/*
 * Each constant carries a fixed numeric code from 1 to 8 and a message. Callers pass getErrorCode
 * and getErrorMessage as the two arguments of Callback.failure, and GimbalException uses the
 * message as its exception message.
 */
package com.dorrizo.usercontext.protocol;

/**
 * The errors a connector reports through Callback.failure, each with its code and message.
 */
public enum ContextConnectorError {
    /**
     * The codes are distinct and follow declaration order; a client that matches on the number
     * depends on each pairing staying fixed.
     */
    INVALID_ARGUMENTS(1, "Invalid arguments"),
    INVALID_REQUEST(2, "Invalid request: the service is not enabled for a user"),
    UNEXPECTED_CONTEXT_CONNECTOR_ERROR(3, "Unexpected context connector error"),
    NO_LOCATION_PERMISSION(4, "No location permission"),
    NO_EVENTS_AVAILABLE(5, "No events available"),
    NO_PROFILE_PERMISSION(6, "No profile permission"),
    PROFILE_NOT_GENERATED(7, "Profile not generated yet"),
    TOO_FEW_POLYGON_POINTS(8, "A polygon needs at least three points");

    private final int errorCode;
    private final String errorMessage;

    ContextConnectorError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
