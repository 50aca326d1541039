package com.qualcomm.denali.cxsinterface;

/**
 * The query values that stand for "no filter".
 */
public final class DenaliContextEngineServiceConstants {

    private DenaliContextEngineServiceConstants() {
    }

    /** Any place. */
    public static final DenaliLocation AnyPOI = new DenaliLocation(-1);

    /** The whole week. */
    public static final DenaliTimeWindow AnyTimeWindow = new DenaliTimeWindow(0, 0, 6, 24 * 60 * 60 - 1);
}
