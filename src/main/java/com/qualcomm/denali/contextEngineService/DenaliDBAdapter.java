package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The context engine's database, shared by its plug-ins. It records each component's version and the
 * time (in seconds) of its last successful run.
 */
public class DenaliDBAdapter {

    private static final String DATABASE_NAME = "denali_context_engine.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COMPONENTS_TABLE = "DenaliComponents";

    public SQLiteDatabase _database;

    private final SQLiteOpenHelper helper;

    public DenaliDBAdapter(Context context) {
        this.helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + COMPONENTS_TABLE
                        + " (name TEXT PRIMARY KEY, version TEXT, timestamp INTEGER DEFAULT -1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        this._database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void recordComponentVersion(String component, String version) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        upsertComponent(component, values);
    }

    /**
     * @return the time (seconds) of the component's last successful run, or -1 if there is none.
     */
    public long getComponentTimestamp(String component) {
        Cursor cursor = _database.query(COMPONENTS_TABLE, new String[] {"timestamp"}, "name=?",
                new String[] {component}, null, null, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public void updateComponentTimestamp(String component, long seconds) {
        ContentValues values = new ContentValues();
        values.put("timestamp", seconds);
        upsertComponent(component, values);
    }

    /** Sets the values on the component's row, adding the row when there is none. */
    private void upsertComponent(String component, ContentValues values) {
        if (_database.update(COMPONENTS_TABLE, values, "name=?", new String[] {component}) == 0) {
            values.put("name", component);
            _database.insert(COMPONENTS_TABLE, null, values);
        }
    }
}
