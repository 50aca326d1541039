package com.qualcomm.denali.contextEngineService;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table helpers of the context engine's database.
 */
public final class DBUtil {

    private DBUtil() {
    }

    /** Drops the table if it exists and creates it empty with the given column definitions. */
    public static void recreate(SQLiteDatabase db, String table, String schemaColumns) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL("CREATE TABLE " + table + " (" + schemaColumns + ")");
    }
}
