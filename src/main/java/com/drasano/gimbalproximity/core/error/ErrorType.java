/*
 * Lists the SDK's internal failure kinds, each tied to a numeric code in the 5000 range and to a
 * message that ProximityException passes to RuntimeException as its detail message.
 */
package com.drasano.gimbalproximity.core.error;

/**
 * Internal failures, each with the code and message a ProximityException reports.
 */
public enum ErrorType
{
    PROXIMITY_INTERNAL_BLE_ADV_INVALID(5001, "Invalid BLE advertisement"),
    PROXIMITY_INTERNAL_JSON_PARSE_ERROR(5002, "JSON could not be parsed"),
    PROXIMITY_NOT_INITIALIZED(5003, "Proximity.initialize has not been called");

    private final int code;
    private final String message;

    ErrorType(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
