/*
 * Keeps device scan timestamps in the DeviceLogs table, where each row holds a single
 * scansTimestamps string. Inserts and deletes take any number of entries and apply them in one
 * transaction, so either every entry is written or removed, or none is. Reads map each row to an
 * ObsidianDeviceInfoLogs. One reader returns a LiveData list that is recomputed whenever
 * DeviceLogs changes; the other returns a list read straight away.
 */
package com.obleza.obsidian.store.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obleza.obsidian.store.resources.ObsidianDeviceInfoLogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ObsidianDeviceInfoLogsDao_Impl extends ObsidianDeviceInfoLogsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ObsidianDeviceInfoLogs> __insertionAdapterOfObsidianDeviceInfoLogs;

  private final EntityDeletionOrUpdateAdapter<ObsidianDeviceInfoLogs> __deletionAdapterOfObsidianDeviceInfoLogs;

  public ObsidianDeviceInfoLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObsidianDeviceInfoLogs = new EntityInsertionAdapter<ObsidianDeviceInfoLogs>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that conflicts on a key or unique constraint before inserting
        // the new one, so if scansTimestamps is constrained, writing the same timestamp twice
        // leaves a single row.
        return "INSERT OR REPLACE INTO `DeviceLogs` (`scansTimestamps`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianDeviceInfoLogs value) {
        if (value.getScanTimestamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScanTimestamp());
        }
      }
    };
    this.__deletionAdapterOfObsidianDeviceInfoLogs = new EntityDeletionOrUpdateAdapter<ObsidianDeviceInfoLogs>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by timestamp value, so deleting an entry removes every row holding an
        // equal string. An entry with a null timestamp matches nothing, because = NULL is never
        // true in SQL.
        return "DELETE FROM `DeviceLogs` WHERE `scansTimestamps` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianDeviceInfoLogs value) {
        if (value.getScanTimestamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScanTimestamp());
        }
      }
    };
  }

  @Override
  public void insert$obleza(ObsidianDeviceInfoLogs... logs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With an empty array nothing is inserted and the transaction commits unchanged. If any
      // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
      // earlier inserts too.
      __insertionAdapterOfObsidianDeviceInfoLogs.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete$obleza(ObsidianDeviceInfoLogs... logs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entry, all inside this transaction.
      __deletionAdapterOfObsidianDeviceInfoLogs.handleMultiple(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ObsidianDeviceInfoLogs>> getLogs() {
    // There is no ORDER BY, so the list follows SQLite's row order, and callers should not rely on
    // any particular order.
    final String _sql = "SELECT * FROM DeviceLogs ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"DeviceLogs"}, false, new Callable<List<ObsidianDeviceInfoLogs>>() {
      @Override
      public List<ObsidianDeviceInfoLogs> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScanTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "scansTimestamps");
          // An empty table yields an empty list, never null; the list capacity is sized from the
          // row count.
          final List<ObsidianDeviceInfoLogs> _result = new ArrayList<ObsidianDeviceInfoLogs>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ObsidianDeviceInfoLogs _item;
            final String _tmpScanTimestamp;
            _tmpScanTimestamp = _cursor.getString(_cursorIndexOfScanTimestamp);
            _item = new ObsidianDeviceInfoLogs(_tmpScanTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on each recomputation and goes back to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ObsidianDeviceInfoLogs> getLogsSync() {
    final String _sql = "SELECT * FROM DeviceLogs ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The synchronous reader runs on the caller's thread and releases its query in finally once
    // the list is built.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScanTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "scansTimestamps");
      final List<ObsidianDeviceInfoLogs> _result = new ArrayList<ObsidianDeviceInfoLogs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ObsidianDeviceInfoLogs _item;
        final String _tmpScanTimestamp;
        _tmpScanTimestamp = _cursor.getString(_cursorIndexOfScanTimestamp);
        _item = new ObsidianDeviceInfoLogs(_tmpScanTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
