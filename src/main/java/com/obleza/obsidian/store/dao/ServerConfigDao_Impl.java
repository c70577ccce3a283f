/*
 * Implements the ServerConfigDao operations on a Room database for ServerConfig rows with url,
 * port and version columns. The constructor builds the insert, delete and clear statements once,
 * and the methods reuse them. Each write method runs its statement inside its own transaction,
 * which commits only after setTransactionSuccessful. getServerConfig reads at most one row and
 * turns it back into a ServerConfig.
 */
package com.obleza.obsidian.store.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obleza.obsidian.store.resources.ServerConfig;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerConfigDao_Impl extends ServerConfigDao {
  private final RoomDatabase __db;

  // Insert statement and binder, created once in the constructor and reused by insert$obleza.
  private final EntityInsertionAdapter<ServerConfig> __insertionAdapterOfServerConfig;

  private final EntityDeletionOrUpdateAdapter<ServerConfig> __deletionAdapterOfServerConfig;

  private final SharedSQLiteStatement __preparedStmtOfClearServerConfig;

  public ServerConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerConfig = new EntityInsertionAdapter<ServerConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that hits a uniqueness conflict replace the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `ServerConfig` (`url`,`port`,`version`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerConfig value) {
        // A null url is bound as SQL NULL through bindNull rather than being passed to bindString.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        // Bind positions 1 to 3 follow the column order in the INSERT text above.
        stmt.bindLong(2, value.getPort());
        stmt.bindLong(3, value.getVersion());
      }
    };
    this.__deletionAdapterOfServerConfig = new EntityDeletionOrUpdateAdapter<ServerConfig>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on url alone, so port and version of the given object play no part in
        // the delete.
        return "DELETE FROM `ServerConfig` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerConfig value) {
        // When url is null the statement becomes url = NULL, which is never true in SQL, so no row
        // is deleted.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    // A statement shared between calls: clearServerConfig takes it with acquire and must give it
    // back with release.
    this.__preparedStmtOfClearServerConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from ServerConfig";
        return _query;
      }
    };
  }

  @Override
  public void insert$obleza(final ServerConfig serverConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the write back.
      __insertionAdapterOfServerConfig.insert(serverConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete$obleza(final ServerConfig serverConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the url-matched DELETE; when no row has that url nothing changes and no error
      // is raised.
      __deletionAdapterOfServerConfig.handle(serverConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearServerConfig() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearServerConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearServerConfig.release(_stmt);
    }
  }

  @Override
  public ServerConfig getServerConfig() {
    // Without ORDER BY, SQL does not say which row LIMIT 1 returns when the table holds more than
    // one.
    final String _sql = "SELECT * FROM ServerConfig LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the result has no column of that name, before any row is read.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final ServerConfig _result;
      // An empty table leaves the cursor with no first row, and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new ServerConfig(_tmpUrl,_tmpPort,_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed on every path, including when the
      // constructor or a column read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
