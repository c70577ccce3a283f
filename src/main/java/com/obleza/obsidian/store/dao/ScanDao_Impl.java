/*
 * Records scan entries in the Scan table, each with a timestamp, contact UUID, distance, trace
 * type, metadata and location. The constructor prepares an insertion adapter and a deletion
 * adapter, and the deletion adapter keys on time_stamp alone. The varargs write methods run each
 * batch inside one transaction, so a failure partway through rolls back the whole batch. Two
 * readers run the same unordered select over the table and rebuild one Scan per row: one as
 * LiveData tied to invalidations of the Scan table, the other as a direct list.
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

import com.obleza.obsidian.store.resources.Scan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ScanDao_Impl extends ScanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Scan> __insertionAdapterOfScan;

  private final EntityDeletionOrUpdateAdapter<Scan> __deletionAdapterOfScan;

  public ScanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScan = new EntityInsertionAdapter<Scan>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 6 below, so adding a column means
        // changing both the list and the binds together.
        return "INSERT OR REPLACE INTO `Scan` (`time_stamp`,`contact_uuid`,`distance`,`trace_type`,`metadata`,`location`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scan value) {
        if (value.getTimeStamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTimeStamp());
        }
        if (value.getContactUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactUuid());
        }
        // Distance is a primitive int and is always bound as a number, so this adapter never
        // stores it as NULL; the other five fields are strings that may be null.
        stmt.bindLong(3, value.getDistance());
        if (value.getTraceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTraceType());
        }
        if (value.getMetadata() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetadata());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
      }
    };
    this.__deletionAdapterOfScan = new EntityDeletionOrUpdateAdapter<Scan>(__db) {
      @Override
      public String createQuery() {
        // Deletion looks only at time_stamp, and the other fields of the Scan passed in play no
        // part. Two scans with equal time_stamp strings are both removed by deleting either one. A
        // scan with a null time_stamp deletes nothing, since = NULL never matches.
        return "DELETE FROM `Scan` WHERE `time_stamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scan value) {
        if (value.getTimeStamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTimeStamp());
        }
      }
    };
  }

  @Override
  public void insert$obleza(Scan... scans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each scan in the array is inserted through the same compiled statement; with OR REPLACE, a
      // conflicting row is overwritten instead of failing the batch.
      __insertionAdapterOfScan.insert(scans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete$obleza(Scan... scans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple issues one DELETE per scan within this transaction; a scan with no matching
      // row simply affects zero rows.
      __deletionAdapterOfScan.handleMultiple(scans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Scan>> getScans() {
    // No ORDER BY is given, so rows come back in SQLite's order and are not sorted by time_stamp.
    final String _sql = "SELECT * FROM Scan ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query is not wrapped in a transaction; the LiveData recomputes
    // whenever the Scan table changes through inserts or deletes.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Scan"}, false, new Callable<List<Scan>>() {
      @Override
      public List<Scan> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfContactUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_uuid");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfTraceType = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_type");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          // The list is presized to the row count, and an empty table gives an empty list.
          final List<Scan> _result = new ArrayList<Scan>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scan _item;
            final String _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
            final String _tmpContactUuid;
            _tmpContactUuid = _cursor.getString(_cursorIndexOfContactUuid);
            final int _tmpDistance;
            // Distance is read back with getInt, matching the int it was written from.
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            final String _tmpTraceType;
            _tmpTraceType = _cursor.getString(_cursorIndexOfTraceType);
            final String _tmpMetadata;
            _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item = new Scan(_tmpTimeStamp,_tmpContactUuid,_tmpDistance,_tmpTraceType,_tmpMetadata,_tmpLocation);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is reused on every recomputation and is released only when this callable
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Scan> getScansSync() {
    final String _sql = "SELECT * FROM Scan ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The synchronous reader builds the same list on the caller's thread and releases the query in
    // finally, even if a column lookup throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfContactUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_uuid");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfTraceType = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_type");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final List<Scan> _result = new ArrayList<Scan>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scan _item;
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpContactUuid;
        _tmpContactUuid = _cursor.getString(_cursorIndexOfContactUuid);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        final String _tmpTraceType;
        _tmpTraceType = _cursor.getString(_cursorIndexOfTraceType);
        final String _tmpMetadata;
        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item = new Scan(_tmpTimeStamp,_tmpContactUuid,_tmpDistance,_tmpTraceType,_tmpMetadata,_tmpLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
