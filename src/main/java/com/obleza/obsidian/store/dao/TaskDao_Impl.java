/*
 * Stores ObsidianTask objects in the SQLite table tasks through a RoomDatabase and reads them
 * back. Writes use two insertion adapters that bind the same thirteen columns by position, one
 * replacing conflicting rows and one skipping them, plus a shared delete-by-uuid statement and a
 * statement that nulls every etag; each write runs in its own transaction. Reads bind the uuid
 * where there is one, run SELECT * and rebuild each row by column name into a new ObsidianTask,
 * turning the local_changed integer into a Boolean. Two reads return LiveData that reruns its
 * query whenever the tasks table is invalidated. syncFromIndex runs the superclass's logic inside
 * one transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obleza.obsidian.store.resources.ObsidianTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl extends TaskDao {
  // Database every statement here runs on. It also supplies the transactions and the invalidation
  // tracker, so writes made through this object refresh the LiveData returned by getTask and
  // getAllTasksLive$obleza.
  private final RoomDatabase __db;

  // Adapter used by insert; its statement replaces an existing row when the new one violates a
  // uniqueness or primary-key constraint.
  private final EntityInsertionAdapter<ObsidianTask> __insertionAdapterOfObsidianTask;

  // Adapter used by insertMissing$obleza; its statement skips a row that would violate a
  // constraint and leaves the stored row as it was.
  private final EntityInsertionAdapter<ObsidianTask> __insertionAdapterIgnoreOfObsidianTask;

  // Shared compiled statement for delete. It is acquired and released on each call, so concurrent
  // callers do not bind into the same statement.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared compiled statement for clearEtags$obleza; it takes no parameters, so it is executed
  // straight after acquire.
  private final SharedSQLiteStatement __preparedStmtOfClearEtags;

  // Only builds the adapters and statement holders around the given database; no SQL runs here.
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObsidianTask = new EntityInsertionAdapter<ObsidianTask>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions that bind fills: uuid is 1, retry_count
        // is 13. Reordering a column here without changing bind would store values in the wrong
        // columns. The etag column name includes a leading space, and every read looks it up with
        // that same spelling.
        return "INSERT OR REPLACE INTO `tasks` (`uuid`,`assignee_id`,`client_created_at`,`completed_at`,`creator_id`,`description`,`report_id`,`title`,` etag`,`local_changed`,`pending_change`,`modified_date`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Maps each nullable getter to bindNull or a typed bind at its fixed position. Integer ids
      // go through bindLong and strings through bindString, so a null field is stored as SQL NULL
      // rather than as 0 or an empty string.
      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianTask value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getAssignee_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssignee_id());
        }
        if (value.getClient_created_at() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClient_created_at());
        }
        if (value.getCompleted_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompleted_at());
        }
        if (value.getCreator_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreator_id());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getReport_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getReport_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEtag());
        }
        // Keeps all three Boolean states: true is stored as 1, false as 0 and null as NULL. The
        // readers turn any nonzero value back into true.
        final Integer _tmp;
        if (value.getLocal_changes_pending() == null) {
          _tmp = null;
        } else {
          _tmp = value.getLocal_changes_pending() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getRequested_action() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRequested_action());
        }
        if (value.getModified_date() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getModified_date());
        }
        if (value.getRetry_count() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getRetry_count());
        }
      }
    };
    this.__insertionAdapterIgnoreOfObsidianTask = new EntityInsertionAdapter<ObsidianTask>(__db) {
      @Override
      public String createQuery() {
        // Same columns and order as the replacing statement above. OR IGNORE means a task whose
        // key is already stored is left untouched, so a locally edited row survives this insert.
        return "INSERT OR IGNORE INTO `tasks` (`uuid`,`assignee_id`,`client_created_at`,`completed_at`,`creator_id`,`description`,`report_id`,`title`,` etag`,`local_changed`,`pending_change`,`modified_date`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds exactly as the replacing adapter does. A column change must be made in both bind
      // methods and in both column lists to keep positions aligned.
      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianTask value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getAssignee_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssignee_id());
        }
        if (value.getClient_created_at() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClient_created_at());
        }
        if (value.getCompleted_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompleted_at());
        }
        if (value.getCreator_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreator_id());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getReport_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getReport_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEtag());
        }
        final Integer _tmp;
        if (value.getLocal_changes_pending() == null) {
          _tmp = null;
        } else {
          _tmp = value.getLocal_changes_pending() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getRequested_action() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRequested_action());
        }
        if (value.getModified_date() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getModified_date());
        }
        if (value.getRetry_count() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getRetry_count());
        }
      }
    };
    // Deletes by exact uuid match and binds one parameter, at position 1.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tasks where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearEtags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so the etag of every row in tasks is set to NULL in one statement.
        final String _query = "UPDATE tasks set ' etag' = NULL";
        return _query;
      }
    };
  }

  // Inserts all given tasks in one transaction. If any row fails, endTransaction runs without
  // setTransactionSuccessful and the whole batch is rolled back. An empty array commits an empty
  // transaction.
  @Override
  public void insert(final ObsidianTask... tasks) {
    // Room's guard against running this blocking call inside a coroutine-based transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfObsidianTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same single-transaction batch as insert, but through the ignoring adapter. The list is taken
  // as is, so passing tasks that are already stored simply leaves those rows unchanged.
  @Override
  public void insertMissing$obleza(final List<ObsidianTask> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterIgnoreOfObsidianTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass's implementation inside one transaction, so all reads and writes it makes
  // commit together. If it throws, success is never marked, endTransaction rolls everything back
  // and the exception reaches the caller. The result is returned only after success is marked; the
  // commit itself happens in the finally block.
  @Override
  public List<ObsidianTask> syncFromIndex(Set<String> uuids) {
    __db.beginTransaction();
    try {
      List<ObsidianTask> _result = super.syncFromIndex(uuids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the given uuid. A uuid that matches nothing deletes nothing and raises no
  // error.
  @Override
  public void delete(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null uuid binds NULL, and uuid = NULL is never true in SQL, so nothing is deleted in that
    // case.
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    // Binding happens before the transaction opens. The statement is released only after
    // endTransaction, in finally, so it returns to the shared holder even when the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Nulls the etag column on all tasks in one transaction. The shared statement is released in
  // finally after the transaction ends, whether or not the update succeeded.
  @Override
  public void clearEtags$obleza() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEtags.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEtags.release(_stmt);
    }
  }

  // Returns LiveData holding the task with this uuid, or null when no row matches. It is
  // recomputed whenever the tasks table is invalidated while the LiveData is observed.
  @Override
  public LiveData<ObsidianTask> getTask(String uuid) {
    final String _sql = "SELECT * FROM tasks WHERE uuid = ?";
    // Takes a pooled query with room for one argument. The query is not released here, because the
    // callable below reruns it on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // Watches only the tasks table. The false argument means each refresh runs outside a
    // transaction. The callable runs once per invalidation while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tasks"}, false, new Callable<ObsidianTask>() {
      @Override
      public ObsidianTask call() throws Exception {
        // False and null mean the cursor is used as returned, with no cancellation signal. The
        // cursor is closed in finally after every refresh, even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query. getColumnIndexOrThrow throws if a
          // name is missing, so these strings must match the table exactly, including the leading
          // space of " etag".
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee_id");
          final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "client_created_at");
          final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, " etag");
          final int _cursorIndexOfLocalChangesPending = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changed");
          final int _cursorIndexOfRequestedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
          final ObsidianTask _result;
          // Only the first row is mapped. When no row matches, including for a null uuid, the
          // LiveData value becomes null.
          if(_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final Integer _tmpAssignee_id;
            if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
              _tmpAssignee_id = null;
            } else {
              _tmpAssignee_id = _cursor.getInt(_cursorIndexOfAssigneeId);
            }
            final String _tmpClient_created_at;
            if (_cursor.isNull(_cursorIndexOfClientCreatedAt)) {
              _tmpClient_created_at = null;
            } else {
              _tmpClient_created_at = _cursor.getString(_cursorIndexOfClientCreatedAt);
            }
            final String _tmpCompleted_at;
            if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
              _tmpCompleted_at = null;
            } else {
              _tmpCompleted_at = _cursor.getString(_cursorIndexOfCompletedAt);
            }
            final Integer _tmpCreator_id;
            if (_cursor.isNull(_cursorIndexOfCreatorId)) {
              _tmpCreator_id = null;
            } else {
              _tmpCreator_id = _cursor.getInt(_cursorIndexOfCreatorId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Integer _tmpReport_id;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReport_id = null;
            } else {
              _tmpReport_id = _cursor.getInt(_cursorIndexOfReportId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // Decodes the stored integer in two steps so that NULL stays null. For example 0 gives
            // false, 1 gives true, any other nonzero value such as 5 also gives true, and NULL
            // gives null.
            final Boolean _tmpLocal_changes_pending;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLocalChangesPending)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLocalChangesPending);
            }
            if (_tmp == null) {
              _tmpLocal_changes_pending = null;
            } else {
              _tmpLocal_changes_pending = _tmp != 0;
            }
            final String _tmpRequested_action;
            if (_cursor.isNull(_cursorIndexOfRequestedAction)) {
              _tmpRequested_action = null;
            } else {
              _tmpRequested_action = _cursor.getString(_cursorIndexOfRequestedAction);
            }
            final String _tmpModified_date;
            if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
              _tmpModified_date = null;
            } else {
              _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
            }
            final Integer _tmpRetry_count;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _tmpRetry_count = null;
            } else {
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            // Arguments are passed by position and must follow the order of the ObsidianTask
            // constructor's parameters. Swapping two values of the same type, such as two Strings,
            // would compile and still store the data wrongly.
            _result = new ObsidianTask(_tmpUuid,_tmpAssignee_id,_tmpClient_created_at,_tmpCompleted_at,_tmpCreator_id,_tmpDescription,_tmpReport_id,_tmpTitle,_tmpEtag,_tmpLocal_changes_pending,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when the callable is garbage collected, because it is needed
      // for every refresh during the LiveData's lifetime.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking version of getTask that runs on the caller's thread. It returns the first matching
  // task, or null when none matches.
  @Override
  public ObsidianTask getTaskSync(String uuid) {
    final String _sql = "SELECT * FROM tasks WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // The guard runs after binding and before the query, so this read also refuses to run inside a
    // coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee_id");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "client_created_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, " etag");
      final int _cursorIndexOfLocalChangesPending = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changed");
      final int _cursorIndexOfRequestedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final ObsidianTask _result;
      // As in getTask, only the first row is used. The uuid lookup is expected to match at most
      // one row, and any later rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final Integer _tmpAssignee_id;
        if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
          _tmpAssignee_id = null;
        } else {
          _tmpAssignee_id = _cursor.getInt(_cursorIndexOfAssigneeId);
        }
        final String _tmpClient_created_at;
        if (_cursor.isNull(_cursorIndexOfClientCreatedAt)) {
          _tmpClient_created_at = null;
        } else {
          _tmpClient_created_at = _cursor.getString(_cursorIndexOfClientCreatedAt);
        }
        final String _tmpCompleted_at;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompleted_at = null;
        } else {
          _tmpCompleted_at = _cursor.getString(_cursorIndexOfCompletedAt);
        }
        final Integer _tmpCreator_id;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreator_id = null;
        } else {
          _tmpCreator_id = _cursor.getInt(_cursorIndexOfCreatorId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Integer _tmpReport_id;
        if (_cursor.isNull(_cursorIndexOfReportId)) {
          _tmpReport_id = null;
        } else {
          _tmpReport_id = _cursor.getInt(_cursorIndexOfReportId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpEtag;
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _tmpEtag = null;
        } else {
          _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        }
        final Boolean _tmpLocal_changes_pending;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfLocalChangesPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLocalChangesPending);
        }
        if (_tmp == null) {
          _tmpLocal_changes_pending = null;
        } else {
          _tmpLocal_changes_pending = _tmp != 0;
        }
        final String _tmpRequested_action;
        if (_cursor.isNull(_cursorIndexOfRequestedAction)) {
          _tmpRequested_action = null;
        } else {
          _tmpRequested_action = _cursor.getString(_cursorIndexOfRequestedAction);
        }
        final String _tmpModified_date;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModified_date = null;
        } else {
          _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        }
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        _result = new ObsidianTask(_tmpUuid,_tmpAssignee_id,_tmpClient_created_at,_tmpCompleted_at,_tmpCreator_id,_tmpDescription,_tmpReport_id,_tmpTitle,_tmpEtag,_tmpLocal_changes_pending,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query goes back to Room's pool. The query is released
      // here, unlike in the LiveData readers, because it is used only once.
      _statement.release();
    }
  }

  // Returns, without a transaction, every task whose local_changed column is true, as fresh
  // objects.
  @Override
  public List<ObsidianTask> getLocalPending() {
    // SQLite uses the integer column directly as the condition. Rows storing 1 match, while rows
    // storing 0 or NULL do not. Given how bind stores the Boolean, these are the tasks whose
    // local_changes_pending was true when written.
    final String _sql = "SELECT * FROM tasks WHERE local_changed";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee_id");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "client_created_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, " etag");
      final int _cursorIndexOfLocalChangesPending = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changed");
      final int _cursorIndexOfRequestedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // The row count only sets the list's starting capacity. moveToNext starts before the first
      // row and visits each row once, so an empty table gives an empty list, never null.
      final List<ObsidianTask> _result = new ArrayList<ObsidianTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ObsidianTask _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final Integer _tmpAssignee_id;
        if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
          _tmpAssignee_id = null;
        } else {
          _tmpAssignee_id = _cursor.getInt(_cursorIndexOfAssigneeId);
        }
        final String _tmpClient_created_at;
        if (_cursor.isNull(_cursorIndexOfClientCreatedAt)) {
          _tmpClient_created_at = null;
        } else {
          _tmpClient_created_at = _cursor.getString(_cursorIndexOfClientCreatedAt);
        }
        final String _tmpCompleted_at;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompleted_at = null;
        } else {
          _tmpCompleted_at = _cursor.getString(_cursorIndexOfCompletedAt);
        }
        final Integer _tmpCreator_id;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreator_id = null;
        } else {
          _tmpCreator_id = _cursor.getInt(_cursorIndexOfCreatorId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Integer _tmpReport_id;
        if (_cursor.isNull(_cursorIndexOfReportId)) {
          _tmpReport_id = null;
        } else {
          _tmpReport_id = _cursor.getInt(_cursorIndexOfReportId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpEtag;
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _tmpEtag = null;
        } else {
          _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        }
        final Boolean _tmpLocal_changes_pending;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfLocalChangesPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLocalChangesPending);
        }
        if (_tmp == null) {
          _tmpLocal_changes_pending = null;
        } else {
          _tmpLocal_changes_pending = _tmp != 0;
        }
        final String _tmpRequested_action;
        if (_cursor.isNull(_cursorIndexOfRequestedAction)) {
          _tmpRequested_action = null;
        } else {
          _tmpRequested_action = _cursor.getString(_cursorIndexOfRequestedAction);
        }
        final String _tmpModified_date;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModified_date = null;
        } else {
          _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        }
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        _item = new ObsidianTask(_tmpUuid,_tmpAssignee_id,_tmpClient_created_at,_tmpCompleted_at,_tmpCreator_id,_tmpDescription,_tmpReport_id,_tmpTitle,_tmpEtag,_tmpLocal_changes_pending,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every row of tasks with no ORDER BY, so the order is whatever SQLite returns; callers
  // should not rely on it.
  @Override
  public List<ObsidianTask> getAllTasks$obleza() {
    final String _sql = "SELECT * FROM tasks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee_id");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "client_created_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, " etag");
      final int _cursorIndexOfLocalChangesPending = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changed");
      final int _cursorIndexOfRequestedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // Same presizing and row loop as getLocalPending. A row whose nullable columns hold NULL
      // yields an ObsidianTask with null fields, never defaults.
      final List<ObsidianTask> _result = new ArrayList<ObsidianTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ObsidianTask _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final Integer _tmpAssignee_id;
        if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
          _tmpAssignee_id = null;
        } else {
          _tmpAssignee_id = _cursor.getInt(_cursorIndexOfAssigneeId);
        }
        final String _tmpClient_created_at;
        if (_cursor.isNull(_cursorIndexOfClientCreatedAt)) {
          _tmpClient_created_at = null;
        } else {
          _tmpClient_created_at = _cursor.getString(_cursorIndexOfClientCreatedAt);
        }
        final String _tmpCompleted_at;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompleted_at = null;
        } else {
          _tmpCompleted_at = _cursor.getString(_cursorIndexOfCompletedAt);
        }
        final Integer _tmpCreator_id;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreator_id = null;
        } else {
          _tmpCreator_id = _cursor.getInt(_cursorIndexOfCreatorId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Integer _tmpReport_id;
        if (_cursor.isNull(_cursorIndexOfReportId)) {
          _tmpReport_id = null;
        } else {
          _tmpReport_id = _cursor.getInt(_cursorIndexOfReportId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpEtag;
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _tmpEtag = null;
        } else {
          _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        }
        final Boolean _tmpLocal_changes_pending;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfLocalChangesPending)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLocalChangesPending);
        }
        if (_tmp == null) {
          _tmpLocal_changes_pending = null;
        } else {
          _tmpLocal_changes_pending = _tmp != 0;
        }
        final String _tmpRequested_action;
        if (_cursor.isNull(_cursorIndexOfRequestedAction)) {
          _tmpRequested_action = null;
        } else {
          _tmpRequested_action = _cursor.getString(_cursorIndexOfRequestedAction);
        }
        final String _tmpModified_date;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModified_date = null;
        } else {
          _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        }
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        _item = new ObsidianTask(_tmpUuid,_tmpAssignee_id,_tmpClient_created_at,_tmpCompleted_at,_tmpCreator_id,_tmpDescription,_tmpReport_id,_tmpTitle,_tmpEtag,_tmpLocal_changes_pending,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of getAllTasks$obleza. It emits a new list of new ObsidianTask objects each time
  // the tasks table is invalidated while the LiveData is observed.
  @Override
  public LiveData<List<ObsidianTask>> getAllTasksLive$obleza() {
    final String _sql = "SELECT * FROM tasks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the tasks table is watched. The callable's list is rebuilt from scratch on each
    // refresh, so observers never see a list that was changed in place.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tasks"}, false, new Callable<List<ObsidianTask>>() {
      @Override
      public List<ObsidianTask> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee_id");
          final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "client_created_at");
          final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, " etag");
          final int _cursorIndexOfLocalChangesPending = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changed");
          final int _cursorIndexOfRequestedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
          final List<ObsidianTask> _result = new ArrayList<ObsidianTask>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ObsidianTask _item;
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final Integer _tmpAssignee_id;
            if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
              _tmpAssignee_id = null;
            } else {
              _tmpAssignee_id = _cursor.getInt(_cursorIndexOfAssigneeId);
            }
            final String _tmpClient_created_at;
            if (_cursor.isNull(_cursorIndexOfClientCreatedAt)) {
              _tmpClient_created_at = null;
            } else {
              _tmpClient_created_at = _cursor.getString(_cursorIndexOfClientCreatedAt);
            }
            final String _tmpCompleted_at;
            if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
              _tmpCompleted_at = null;
            } else {
              _tmpCompleted_at = _cursor.getString(_cursorIndexOfCompletedAt);
            }
            final Integer _tmpCreator_id;
            if (_cursor.isNull(_cursorIndexOfCreatorId)) {
              _tmpCreator_id = null;
            } else {
              _tmpCreator_id = _cursor.getInt(_cursorIndexOfCreatorId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Integer _tmpReport_id;
            if (_cursor.isNull(_cursorIndexOfReportId)) {
              _tmpReport_id = null;
            } else {
              _tmpReport_id = _cursor.getInt(_cursorIndexOfReportId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            final Boolean _tmpLocal_changes_pending;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLocalChangesPending)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLocalChangesPending);
            }
            if (_tmp == null) {
              _tmpLocal_changes_pending = null;
            } else {
              _tmpLocal_changes_pending = _tmp != 0;
            }
            final String _tmpRequested_action;
            if (_cursor.isNull(_cursorIndexOfRequestedAction)) {
              _tmpRequested_action = null;
            } else {
              _tmpRequested_action = _cursor.getString(_cursorIndexOfRequestedAction);
            }
            final String _tmpModified_date;
            if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
              _tmpModified_date = null;
            } else {
              _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
            }
            final Integer _tmpRetry_count;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _tmpRetry_count = null;
            } else {
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            _item = new ObsidianTask(_tmpUuid,_tmpAssignee_id,_tmpClient_created_at,_tmpCompleted_at,_tmpCreator_id,_tmpDescription,_tmpReport_id,_tmpTitle,_tmpEtag,_tmpLocal_changes_pending,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The zero-argument pooled query stays held for the LiveData's lifetime and is returned only
      // when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes every task whose uuid is not in uuids. The SQL is rebuilt on each call with one
  // placeholder per element, so the statement cannot be shared and is compiled fresh, and the set
  // size is bounded by SQLite's limit on host parameters.
  @Override
  public void deleteMissing$obleza(Set<String> uuids) {
    __db.assertNotSuspendingTransaction();
    // The statement text depends on the set's size, so it is built here on each call instead of
    // being held in a shared statement.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM tasks WHERE uuid NOT IN (");
    final int _inputSize = uuids.size();
    // One placeholder is appended per element. For example, a set of size 3 gives "DELETE FROM
    // tasks WHERE uuid NOT IN (?,?,?)". An empty set appends none, and SQLite treats NOT IN () as
    // true, so every row is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh for this call and executed once; it is not taken from or returned to any
    // shared holder.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Positions start at 1 and follow the set's iteration order, which does not matter for an IN
    // list. A null element binds NULL. A uuid matching no element then compares as NULL rather
    // than true, so no row is deleted.
    for (String _item : uuids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in its own transaction. On failure, nothing is marked successful and
    // endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
