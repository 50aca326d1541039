package com.qualcomm.denali.contextEngineService;

/**
 * Table definitions of the context engine's components.
 */
public final class DenaliContextEngineConstants {

    private DenaliContextEngineConstants() {
    }

    /** The columns of ContactsInteractionsTable: one row per call or message. */
    public static final String ContactsInteractionTableSchema =
            "contactId INTEGER, lookupKey TEXT, number TEXT, timestamp INTEGER, normalizedTime INTEGER, length INTEGER, type INTEGER";
}
