package com.ralrelix.proximity;

/**
 * Error codes the proximity SDK reports to its callbacks. PROXIMITY_UNKNOWN_TYPE has the same number as
 * com.drasano.gimbalproximity.ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE.
 */
public enum ProximityError {
    PROXIMITY_UNKNOWN_TYPE(1000),
    PROXIMITY_REQUIRES_AUTHORIZATION(1001);

    private final int code;

    ProximityError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
