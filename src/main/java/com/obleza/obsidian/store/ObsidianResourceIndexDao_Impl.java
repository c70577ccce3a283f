/*
 * Stores and reads per-resource freshness records in the resource_indexes table, each row holding
 * a resource name, a last-updated date and an etag. The constructor builds one insertion adapter
 * that the write method reuses. The date passes through the shared ObsidianTypeConverters instance
 * in both directions: fromDate on write and toDate on read. Lookups by name return the first
 * matching row, or null when no row matches.
 */
package com.obleza.obsidian.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;

@SuppressWarnings("unchecked")
public final class ObsidianResourceIndexDao_Impl extends ObsidianResourceIndexDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ObsidianResourceIndex> __insertionAdapterOfObsidianResourceIndex;

  /**
   * One converter instance serves both binding and reading, so last_updated is stored as whatever
   * text fromDate produces, and toDate has to accept that text back.
   */
  private final ObsidianTypeConverters __obsidianTypeConverters = new ObsidianTypeConverters();

  public ObsidianResourceIndexDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObsidianResourceIndex = new EntityInsertionAdapter<ObsidianResourceIndex>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means that when a row conflicts with a primary key or unique constraint,
        // SQLite skips the insert, and the stored date and etag stay as they were rather than
        // being overwritten.
        return "INSERT OR IGNORE INTO `resource_indexes` (`resource_name`,`last_updated`,`etag`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianResourceIndex value) {
        if (value.getResource_name() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResource_name());
        }
        // The converter may return null, so its result is checked before binding instead of
        // binding the Date directly.
        final String _tmp = __obsidianTypeConverters.fromDate(value.getUpdated_at());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getEtag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEtag());
        }
      }
    };
  }

  @Override
  public void resourceUpdated(ObsidianResourceIndex info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The insert runs inside a transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the write back.
    try {
      __insertionAdapterOfObsidianResourceIndex.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ObsidianResourceIndex get(String resource_name) {
    final String _sql = "SELECT * FROM resource_indexes WHERE resource_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes the WHERE clause compare with NULL, which in SQL matches no row, so a
    // null name always ends in a null result.
    if (resource_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resource_name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final ObsidianResourceIndex _result;
      // Only the first row is read; if none matches, the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpResource_name;
        _tmpResource_name = _cursor.getString(_cursorIndexOfResourceName);
        final Date _tmpUpdated_at;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUpdatedAt);
        _tmpUpdated_at = __obsidianTypeConverters.toDate(_tmp);
        final String _tmpEtag;
        _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        _result = new ObsidianResourceIndex(_tmpResource_name,_tmpUpdated_at,_tmpEtag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is returned on every path, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
