package com.solvelia.android.library.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TMSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "SOLVELIA TMCache";

    // Database Info
    public static final String database_NAME = "solvelia";
    /**
     * Raising this runs onUpgrade with the stored version as oldVersion.
     */
    public static final int database_VERSION = 1;

    // Cache Table Columns
    public static final String table_CACHE = "cache";
    public static final String cache_ID = "id";
    public static final String cache_KEY = "key";
    public static final String cache_VALUE = "value";

    public static final String[] cacheCOLUMNS = {cache_ID, cache_KEY, cache_VALUE};

    public TMSQLiteHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Called when the database is created for the first
    // time. This is where the creation of tables and the
    // initial population of the tables should happen.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are only logged; the open still completes and the version is still recorded.
        try {
            // The UNIQUE key constraint is what makes the provider's CONFLICT_REPLACE overwrite a
            // key instead of adding a second row.
            String CREATE_CACHE_TABLE = "CREATE TABLE " + table_CACHE + " ("
                    + cache_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                    + cache_KEY + " TEXT, "
                    + cache_VALUE + " TEXT, "
                    + " CONSTRAINT key_unique UNIQUE (key))";

            db.execSQL(CREATE_CACHE_TABLE);
        } catch (Exception e) {
            Log.e(TAG, "Error creating db: " + e.getMessage());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Called when the database needs to be upgraded. The
    // implementation should use this method to drop tables,
    // add tables, or do anything else it needs to upgrade
    // an existing database to a new version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Steps one version at a time: from 0 the table is dropped and recreated, from 1 the loop
        // jumps straight to newVersion.
        while (oldVersion < newVersion) {
            switch (oldVersion) {
                case 0:
                    // Drop and recreate the table
                    String dropTableQuery = "DROP TABLE IF EXISTS " + table_CACHE;
                    db.execSQL(dropTableQuery);
                    onCreate(db);
                    oldVersion++;
                    break;
                case 1:
                    // Future Upgrades Here
                    oldVersion = newVersion;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deleting first keeps the UNIQUE key from rejecting the insert.
     */
    public synchronized boolean setItem(String key, String value) {
        // Delete existing keys
        deleteItem(key);

        // Insert new values
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(cache_KEY, key);
        values.put(cache_VALUE, value);

        // insert
        long result = db.insert(table_CACHE, null, values);

        // Each method here closes the database after use, so the next call reopens it.
        db.close();

        // Row ids start at 1 and a failed insert returns -1.
        return result > 0;
    }

    public synchronized String getItem(String key) {
        String result = null;

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        String selection = cache_KEY + " = ?";
        String[] selectionArgs = {key};

        Cursor cursor = db.query(table_CACHE, // a. table
                cacheCOLUMNS, // b. column names
                selection, // c. selections
                selectionArgs, // d. selections args
                null, // e. group by
                null, // f. having
                null); // g. order by

        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(cache_VALUE));
            }
            cursor.close();
        }

        db.close();

        return result;
    }

    public synchronized boolean deleteItem(String key) {

        String selection = cache_KEY + " = ?";
        String[] args = {key};

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table_CACHE, selection, args);
        db.close();

        return true;
    }

    public synchronized boolean clearCache() {
        // Delete every row in the cache table
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause deletes every row and still returns the count.
        int deletedRows = db.delete(table_CACHE, "1", null);
        db.close();

        if (deletedRows >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
