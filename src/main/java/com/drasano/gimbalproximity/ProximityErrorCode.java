package com.drasano.gimbalproximity;

import com.ralrelix.proximity.ProximityError;

/**
 * Error codes reported through ResponseCallback.onError by the error parsers. The unknown type
 * shares its number with ProximityError.
 */
public enum ProximityErrorCode
{
    PROXIMITY_UNKNOWN_TYPE(ProximityError.PROXIMITY_UNKNOWN_TYPE.getCode()),
    PROXIMITY_UNKNOWN_AUTH_FAILURE(4001);

    private final int code;

    ProximityErrorCode(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
