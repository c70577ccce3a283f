/*
 * Persists a credentials record and exposes it both as an observable value and as a one-shot read.
 * Writes go through an insertion adapter that replaces any conflicting row, and a shared delete
 * statement empties the table; both run inside a transaction on the same database. The two readers
 * run the same query for the row with id 1 and map its six columns into a Credentials object,
 * returning null when that row is absent. Because both readers look only at id 1, a record
 * inserted with any other id is stored but never returned by them.
 */
package com.obleza.obsidian.store.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obleza.obsidian.store.resources.Credentials;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CredentialsDao_Impl extends CredentialsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Credentials> __insertionAdapterOfCredentials;

  /**
   * The DELETE is compiled once and reused by clearCredentials through acquire and release,
   * instead of being prepared on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearCredentials;

  public CredentialsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCredentials = new EntityInsertionAdapter<Credentials>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a key or unique constraint and then writes
        // the new one, so inserting a record with id 1 again overwrites the previous credentials.
        return "INSERT OR REPLACE INTO `credentials` (`id`,`api_key`,`installation_id`,`app_id`,`team_column`,`client_uuid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Credentials value) {
        // The id is a primitive and is always bound as a number; the five text fields below may be
        // null and then fall back to bindNull.
        stmt.bindLong(1, value.getId());
        if (value.getApiKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApiKey());
        }
        if (value.getInstallationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInstallationId());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppId());
        }
        // The team value is stored in the column named team_column, which is why both readers look
        // it up under that name.
        if (value.getTeamId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTeamId());
        }
        if (value.getClientUuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientUuid());
        }
      }
    };
    this.__preparedStmtOfClearCredentials = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM credentials";
        return _query;
      }
    };
  }

  @Override
  public void insert$obleza(Credentials credentials) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCredentials.insert(credentials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearCredentials() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder before the transaction and handed back after
    // endTransaction, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCredentials.acquire();
    __db.beginTransaction();
    try {
      // The DELETE has no WHERE clause, so every row is removed, not only the one with id 1.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCredentials.release(_stmt);
    }
  }

  @Override
  public LiveData<Credentials> getCredentials() {
    // SQLite matches column names without regard to case, so ID here refers to the id column.
    final String _sql = "SELECT * FROM credentials WHERE ID = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time the credentials table is invalidated by a write, so
    // observers get a fresh value after an insert or a clear, including null once the table is
    // emptied.
    return __db.getInvalidationTracker().createLiveData(new String[] {"credentials"}, false, new Callable<Credentials>() {
      @Override
      public Credentials call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "api_key");
          final int _cursorIndexOfInstallationId = CursorUtil.getColumnIndexOrThrow(_cursor, "installation_id");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_column");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "client_uuid");
          final Credentials _result;
          // When no row with id 1 exists, the result is null rather than an empty Credentials.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpApiKey;
            _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
            final String _tmpInstallationId;
            _tmpInstallationId = _cursor.getString(_cursorIndexOfInstallationId);
            final String _tmpAppId;
            _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
            final String _tmpTeamId;
            _tmpTeamId = _cursor.getString(_cursorIndexOfTeamId);
            final String _tmpClientUuid;
            _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
            _result = new Credentials(_tmpId,_tmpApiKey,_tmpInstallationId,_tmpAppId,_tmpTeamId,_tmpClientUuid);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same pooled query runs on every recomputation, so it cannot be released after one
      // call; it goes back to the pool only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Credentials getCredentialsSync() {
    final String _sql = "SELECT * FROM credentials WHERE ID = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike getCredentials, this reads on the caller's thread and returns at once, releasing the
    // query in the finally block.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "api_key");
      final int _cursorIndexOfInstallationId = CursorUtil.getColumnIndexOrThrow(_cursor, "installation_id");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_column");
      final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "client_uuid");
      final Credentials _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpApiKey;
        _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
        final String _tmpInstallationId;
        _tmpInstallationId = _cursor.getString(_cursorIndexOfInstallationId);
        final String _tmpAppId;
        _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        final String _tmpTeamId;
        _tmpTeamId = _cursor.getString(_cursorIndexOfTeamId);
        final String _tmpClientUuid;
        _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
        _result = new Credentials(_tmpId,_tmpApiKey,_tmpInstallationId,_tmpAppId,_tmpTeamId,_tmpClientUuid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
