/*
 * Stores string values by string key in a single SQLite "cache" table and exposes that table
 * through a content provider whose authority is the app's package name. The static helpers build
 * the table URI and go through the Context's ContentResolver, which routes each call to the
 * provider's query, insert or delete; the provider checks the URI against one shared matcher and
 * then works on the database opened by TMSQLiteHelper. Writes replace any row with the same key,
 * so each key holds at most one value.
 */
package com.solvelia.android.library.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.solvelia.android.library.exceptions.SolveLiaError;

public class TMDataProvider extends ContentProvider {

    private static final String TAG = "TMDataProvider";

    public static final String CACHE_KEY = "key";
    public static final String CACHE_VALUE = "value";

    public static final String CACHE = "cache";

    private static final int CACHE_TABLE_PATH = 1;
    /**
     * Static and shared by every provider instance; it stays null until getUriMatcher first runs.
     */
    private static UriMatcher sMatcher;

    public static String getAuthority(Context context) {
        return context.getPackageName();
    }

    /**
     * Built lazily on first use, under the class lock, then shared by every instance and call.
     */
    private static synchronized UriMatcher getUriMatcher(Context context) {
        // Setup cache table
        if (sMatcher == null) {
            sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Only the single table URI is registered, with the authority taken from the first
            // Context passed in; any other URI gets NO_MATCH and is rejected by each operation
            // below.
            sMatcher.addURI(getAuthority(context), CACHE+"/", CACHE_TABLE_PATH);
        }

        return sMatcher;
    }

    public static final Uri getCacheTableUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + CACHE + "/");
    }


    private TMSQLiteHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database file only on the first
        // getReadableDatabase or getWritableDatabase call, so onCreate stays cheap and returns
        // true.
        mOpenHelper = new TMSQLiteHelper(getContext(), TMSQLiteHelper.database_NAME, null, TMSQLiteHelper.database_VERSION);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        switch (getUriMatcher(getContext()).match(uri)) {
            case CACHE_TABLE_PATH:
                break;
            default:
                throw new IllegalArgumentException("Unrecognised URI");
        }


        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // Projection, selection, arguments and sort order are passed to SQLite unchanged, with no
        // grouping and no row limit; the caller owns the returned cursor and must close it.
        return db.query(TMSQLiteHelper.table_CACHE, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public String getType(Uri uri) {
        switch (getUriMatcher(getContext()).match(uri)) {
            case CACHE_TABLE_PATH:
                break;
            default:
                throw new IllegalArgumentException("Unrecognised URI");
        }

        return "android.cursor.dir/";
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        switch (getUriMatcher(getContext()).match(uri)) {
            case CACHE_TABLE_PATH:
                break;
            default:
                throw new IllegalArgumentException("Unrecognised URI");
        }

        if (!value.containsKey(CACHE_KEY)) {
            throw new IllegalArgumentException("Missing Key");
        }

        if (!value.containsKey(CACHE_VALUE)) {
            throw new IllegalArgumentException("Missing Value");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // IDs of inserted records start counting at 1, so the insert operation
        // returns -1 to indicate a failure.
        long id = db.insertWithOnConflict(
                TMSQLiteHelper.table_CACHE,
                null,
                value,
                SQLiteDatabase.CONFLICT_REPLACE
        );

        if (id < 0) {
            return null;
        }

        // Appends the new row id to the caller's table URI; a null return is what setCacheItem
        // reads as failure.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (getUriMatcher(getContext()).match(uri)) {
            case CACHE_TABLE_PATH:
                break;
            default:
                throw new IllegalArgumentException("Unrecognised URI");
        }

        // Get writable database
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // A null selection deletes every row, which clearCache relies on; the return value is the
        // number of rows removed.
        return db.delete(TMSQLiteHelper.table_CACHE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues value, String selection,
                      String[] selectionArgs) {
        // Only insert can change data; callers change a value by inserting the same key again.
        throw new IllegalArgumentException("Update not supported yet");
    }

    /**
     * Exact-key lookup. Returns null when the key is absent or on any error; errors are reported
     * through SolveLiaError, not thrown.
     */
    public static String getCacheItem(Context context, String key) {
        try {
            Uri uri = getCacheTableUri(context);

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        uri,
                        new String[]{CACHE_VALUE},
                        CACHE_KEY + "= ?",
                        new String[]{key},
                        null
                );

                // moveToFirst is checked as well as the count, so a cursor that cannot be
                // positioned yields null rather than an exception from getString.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return cursor.getString(0);
                } else {
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            new SolveLiaError.Builder(TAG,"Error trying in TMDataProvider.getCacheItem("+key+")", e).build().send();
            return null;
        }
    }

    public static synchronized boolean removeCacheItem(Context context, String key) {
        int rows = context.getContentResolver().delete(
                getCacheTableUri(context),
                CACHE_KEY+ " = ?",
                new String[]{key});

        return rows >= 0;
    }

    public static synchronized boolean removeCacheItemsByPrefix(Context context, String keyPrefix) {
        int rows = context.getContentResolver().delete(
                getCacheTableUri(context),
                CACHE_KEY + " like ?",
                new String[]{keyPrefix + "%"});

        return rows >= 0;
    }

    public static synchronized String[] getCacheItemsByPrefix(Context context, String keyPrefix) {
        String[] results = new String[]{};
        try {
            Uri uri = getCacheTableUri(context);

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        uri,
                        new String[]{CACHE_VALUE},
                        CACHE_KEY + " like ?",
                        new String[]{keyPrefix + "%"},
                        null
                );

                if (cursor != null && cursor.getCount() > 0) {
                    // The array is sized from the cursor count and filled by walking from the
                    // first row until after the last, so each row lands at the index of its
                    // position.
                    results = new String[cursor.getCount()];
                    cursor.moveToFirst();

                    int counter = 0;
                    while (cursor.isAfterLast() == false) {
                        results[counter] = cursor.getString(0);
                        cursor.moveToNext();
                        counter++;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // On error the result is the empty array, or whatever was already filled in if the
            // failure came partway through the rows; nothing is thrown.
            new SolveLiaError.Builder(TAG,"Error trying in TMDataProvider.getCacheItemByPrefix("+keyPrefix+")", e).build().send();
        }

        return results;
    }

    public static synchronized boolean clearCache(Context context) {
        context.getContentResolver().delete(
                getCacheTableUri(context),
                null,
                null);

        return true;
    }

    public static synchronized boolean setCacheItem(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(TMDataProvider.CACHE_KEY, key);
        values.put(TMDataProvider.CACHE_VALUE, value);

        Uri result = context.getContentResolver().insert(getCacheTableUri(context), values);

        // True when the provider's insert returned a row URI, false when SQLite reported -1.
        return result != null;
    }
}
