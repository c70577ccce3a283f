/*
 * Stores and loads ObsidianReport rows in the reports table through Room. Writes use three paths:
 * two insertion adapters that share one 26-column binding but handle id conflicts differently, a
 * shared delete-by-id statement, and a bulk delete built at call time. Reads turn each row of a
 * SELECT * cursor into an ObsidianReport one column at a time, either once on the caller's thread
 * or as LiveData that re-queries whenever the reports table changes. JSON fields go through one
 * ObsidianTypeConverters instance as text, and nullable Booleans are stored as 1, 0 or NULL. Every
 * write, and syncFromIndex, runs between beginTransaction and endTransaction, so a failure part
 * way through commits nothing.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleza.obsidian.store.ObsidianTypeConverters;
import com.obleza.obsidian.store.resources.ObsidianReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The unchecked and deprecation warnings are silenced for the whole class, so code added anywhere
 * in this DAO will not show those warnings either. The class works only through the RoomDatabase
 * handed to its constructor, and every statement below runs on that one database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Reportdao_Impl extends Reportdao {
  // Database that every query, transaction and statement in this class runs on. The constructor
  // sets it once and it is never reassigned, so every statement holder below is tied to this same
  // instance.
  private final RoomDatabase __db;

  // Upsert adapter. Its INSERT OR REPLACE makes SQLite delete any existing row that conflicts with
  // the new one before inserting, so the stored row takes every column from the new object,
  // including columns the object leaves null.
  private final EntityInsertionAdapter<ObsidianReport> __insertionAdapterOfObsidianReport;

  // Insert-if-absent adapter used only by insertMissing$obleza. A row that conflicts with an
  // existing one is skipped, and the stored row keeps all of its current column values.
  private final EntityInsertionAdapter<ObsidianReport> __insertionAdapterOfObsidianReport_1;

  // Delete-by-id statement that is acquired for each call and released afterwards. Pairing acquire
  // with release is what lets the same compiled statement be handed out again on the next delete.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // One converter instance is shared by every bind and every read. It turns the JsonObject and
  // JsonArray fields into text for storage and turns that text back on load, so both directions
  // always use the same conversion rules.
  private final ObsidianTypeConverters __obsidianTypeConverters = new ObsidianTypeConverters();

  // Sets up the two insertion adapters and the delete statement against the given database. Each
  // holder only supplies its SQL through createQuery, and Room compiles that SQL when the
  // statement is first used.
  public Reportdao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObsidianReport = new EntityInsertionAdapter<ObsidianReport>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the placeholder numbers that bind uses: 1 is id, 11
        // is location, 22 is form_fields and 26 is retry_count. Adding or moving a column means
        // renumbering every bind call in both adapters and keeping the VALUES list at 26 question
        // marks.
        return "INSERT OR REPLACE INTO `reports` (`id`,`title`,`account_id`,`address`,`categories_title`,`comment_count`,`description`,`is_anonymous`,`is_hazard`,`iso_creared_at`,`location`,`report_state_id`,`risk_assessment`,`risk_control_editable_by`,`risk_control_id`,`risk_level`,`risk_matrix_config`,`shape_id`,`updated_at`,`user_id`,`viewer_count`,`form_fields`,`local_changes`,`pending_change`,`modified_date`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 26 placeholders from one report. Room calls this once for each report passed to
      // the adapter's insert and then executes the statement for that report.
      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianReport value) {
        // id is the only column bound without a null branch. It is the value that the REPLACE and
        // IGNORE conflict rules and the delete-by-id statement look up rows by.
        stmt.bindLong(1, value.getId());
        // Every nullable field follows the same pattern: a Java null becomes SQL NULL rather than
        // a default value, so the readers further down can restore null exactly by checking isNull
        // or by getString returning null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAccount_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getAccount_id());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
        if (value.getCategories_title() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategories_title());
        }
        if (value.getComment_count() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getComment_count());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        // A nullable Boolean is stored as an integer: true becomes 1, false becomes 0 and null
        // becomes NULL. The readers map any non-zero value back to true, so the three states
        // survive a round trip.
        final Integer _tmp;
        if (value.is_anonymous() == null) {
          _tmp = null;
        } else {
          _tmp = value.is_anonymous() ? 1 : 0;
        }
        // The Integer temporary is checked again here so that a null flag reaches bindNull.
        // Calling bindLong on a null Integer would fail when it is unboxed.
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        final Integer _tmp_1;
        if (value.is_hazard() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.is_hazard() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getIso_created_at() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIso_created_at());
        }
        // location is stored as whatever string fromJsonObject returns for the JsonObject. If the
        // converter returns null, the column is written as NULL rather than as an empty string.
        final String _tmp_2 = __obsidianTypeConverters.fromJsonObject(value.getLocation());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getReport_state_id() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getReport_state_id());
        }
        // risk_assessment, risk_level and risk_matrix_config are three JSON object columns that
        // all use fromJsonObject, bound at positions 13, 16 and 17.
        final String _tmp_3 = __obsidianTypeConverters.fromJsonObject(value.getRisk_assessment());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        // risk_control_editable_by is held as a nullable Boolean even though its column name reads
        // like a reference to someone. It follows the same 1, 0 or NULL encoding as is_anonymous.
        final Integer _tmp_4;
        if (value.getRisk_control_editable_by() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRisk_control_editable_by() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        // risk_control_id is bound as a string, while the other id columns (account, report state,
        // shape and user) are bound as longs. A reader must use getString for this column to
        // match.
        if (value.getRisk_control_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRisk_control_id());
        }
        // Position 16 holds risk_level as JSON text. The reader turns it back with toJsonObject,
        // so the value stored here must be something toJsonObject can read.
        final String _tmp_5 = __obsidianTypeConverters.fromJsonObject(value.getRisk_level());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6 = __obsidianTypeConverters.fromJsonObject(value.getRisk_matrix_config());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        // shape_id, user_id and viewer_count are nullable integers. A null skips bindLong and
        // stores NULL, which the WHERE user_id = ? queries never match.
        if (value.getShape_id() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getShape_id());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdated_at());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getUser_id());
        }
        if (value.getViewer_count() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getViewer_count());
        }
        // form_fields is the only column that holds a JsonArray, so it uses fromJsonArray here and
        // toJsonArray when read. Using the object converter for it would not match the type the
        // reader expects.
        final String _tmp_7 = __obsidianTypeConverters.fromJsonArray(value.getForm_fields());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        // The getLocal_changes_pending flag is written to the local_changes column.
        // getLocalPending selects on local_changes = 1, so only a report saved with this flag set
        // to true is returned there.
        final Integer _tmp_8;
        if (value.getLocal_changes_pending() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getLocal_changes_pending() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_8);
        }
        // getRequested_action is written to the pending_change column, and the readers pass that
        // column back in the same constructor position. Searching for the column name will not
        // find this getter.
        if (value.getRequested_action() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRequested_action());
        }
        // modified_date and updated_at are both stored as plain strings. SQLite compares them as
        // text, so any ordering by these columns depends on how the strings are formatted.
        if (value.getModified_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getModified_date());
        }
        // retry_count is the last placeholder, 26. It must stay aligned with the 26th column name
        // in createQuery.
        if (value.getRetry_count() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getRetry_count());
        }
      }
    };
    // Same binding as above, but rows whose id already exists are left untouched.
    this.__insertionAdapterOfObsidianReport_1 = new EntityInsertionAdapter<ObsidianReport>(__db) {
      // Supplies the SQL for the insert-if-absent path. The column list must stay identical to the
      // replacing adapter's so that one bind numbering serves both.
      @Override
      public String createQuery() {
        // The 26 columns appear in the same order as in the replacing adapter. If the two lists
        // drift apart, the same report would be stored differently depending on which insert
        // method wrote it.
        return "INSERT OR IGNORE INTO `reports` (`id`,`title`,`account_id`,`address`,`categories_title`,`comment_count`,`description`,`is_anonymous`,`is_hazard`,`iso_creared_at`,`location`,`report_state_id`,`risk_assessment`,`risk_control_editable_by`,`risk_control_id`,`risk_level`,`risk_matrix_config`,`shape_id`,`updated_at`,`user_id`,`viewer_count`,`form_fields`,`local_changes`,`pending_change`,`modified_date`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Mirrors the replacing adapter's bind placeholder by placeholder. Any change to how a
      // column is converted has to be made in both bind methods.
      @Override
      public void bind(SupportSQLiteStatement stmt, ObsidianReport value) {
        // As in the replacing path, id is bound unconditionally. It is the value whose existing
        // match makes INSERT OR IGNORE skip the row.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAccount_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getAccount_id());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
        if (value.getCategories_title() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategories_title());
        }
        if (value.getComment_count() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getComment_count());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        // The is_anonymous and is_hazard flags use the same encoding here: true as 1, false as 0,
        // null as NULL.
        final Integer _tmp;
        if (value.is_anonymous() == null) {
          _tmp = null;
        } else {
          _tmp = value.is_anonymous() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        final Integer _tmp_1;
        if (value.is_hazard() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.is_hazard() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getIso_created_at() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIso_created_at());
        }
        // The JSON columns go through the same converter instance as the replacing path, so text
        // stored by either insert method is read back the same way.
        final String _tmp_2 = __obsidianTypeConverters.fromJsonObject(value.getLocation());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getReport_state_id() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getReport_state_id());
        }
        final String _tmp_3 = __obsidianTypeConverters.fromJsonObject(value.getRisk_assessment());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getRisk_control_editable_by() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRisk_control_editable_by() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        if (value.getRisk_control_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRisk_control_id());
        }
        final String _tmp_5 = __obsidianTypeConverters.fromJsonObject(value.getRisk_level());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6 = __obsidianTypeConverters.fromJsonObject(value.getRisk_matrix_config());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getShape_id() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getShape_id());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdated_at());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getUser_id());
        }
        if (value.getViewer_count() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getViewer_count());
        }
        // form_fields again goes through fromJsonArray. A null result is stored as NULL at
        // position 22.
        final String _tmp_7 = __obsidianTypeConverters.fromJsonArray(value.getForm_fields());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        // When a matching row already exists, this flag and every other bound value are thrown
        // away, so a stored row keeps its current local_changes value even if the incoming report
        // has a different one.
        final Integer _tmp_8;
        if (value.getLocal_changes_pending() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getLocal_changes_pending() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_8);
        }
        // pending_change is filled from getRequested_action here as well. Both adapters must agree
        // on this pairing of getter and column.
        if (value.getRequested_action() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRequested_action());
        }
        if (value.getModified_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getModified_date());
        }
        if (value.getRetry_count() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getRetry_count());
        }
      }
    };
    // Holds the SQL for deleting one row by id. Unlike the insertion adapters, it has one
    // placeholder, which delete binds for each call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes at most the rows whose id equals the bound value. An id with no stored row
        // changes nothing and raises no error.
        final String _query = "delete from reports where id = ?";
        return _query;
      }
    };
  }

  // Writes every given report with REPLACE in one transaction. If any insert throws,
  // endTransaction runs without the success mark and all rows from this call are rolled back. An
  // empty array commits an empty transaction.
  @Override
  public void insert(final ObsidianReport... reports) {
    // Room refuses this blocking call when it is made from inside a suspending transaction, before
    // any work starts.
    __db.assertNotSuspendingTransaction();
    // Beginning the transaction before the adapter loops over the reports is what makes the batch
    // all-or-nothing.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once for each report, in array order. Within
      // this call, a later report with the same id replaces an earlier one.
      __insertionAdapterOfObsidianReport.insert(reports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds only reports whose id is not stored yet, all in one transaction. A list element whose id
  // already exists is skipped quietly rather than failing the batch, and any other error rolls
  // back the whole list.
  @Override
  public void insertMissing$obleza(
      final List<ObsidianReport> reports) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With IGNORE, a duplicate id inside the list itself keeps the first element and drops the
      // later ones, which is the reverse of what insert does.
      __insertionAdapterOfObsidianReport_1.insert(reports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited syncFromIndex in one transaction so that all of its database work commits
  // together. If the inherited code throws, nothing it did is committed and the exception passes
  // on to the caller.
  @Override
  public List<ObsidianReport> syncFromIndex(final Set<Integer> ids) {
    // The inherited body runs only after the transaction has begun, so every query or write it
    // issues through this DAO joins that transaction.
    __db.beginTransaction();
    try {
      // The list returned is exactly what the inherited method builds. This wrapper adds only the
      // transaction.
      List<ObsidianReport> _result = super.syncFromIndex(ids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs whether super returned normally or threw. The changes commit only if
      // the line before the return was reached.
      __db.endTransaction();
    }
  }

  // Deletes the single row with this id in its own transaction. Deleting an id that is not stored
  // leaves the table unchanged.
  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared holder and handed back in finally, after the
    // transaction ends, so even a throwing delete frees it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins. Binding touches only the statement, so only
    // the execution needs the transaction.
    _stmt.bindLong(_argIndex, id);
    // Wrapping a single delete in a transaction makes it commit, or roll back on failure, in the
    // same way as the batch writers.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it is never returned to the holder
      // while its delete is still part of an open transaction.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Returns LiveData that re-runs the lookup whenever Room reports a change to the reports table.
  // It emits null while no row has this id. The query runs on Room's executor when the LiveData
  // becomes active, not when this method returns.
  @Override
  public LiveData<ObsidianReport> getReport(final int reportId) {
    // Selecting every column is what lets the reader below find all 26 columns by name. The id
    // parameter is the only input.
    final String _sql = "SELECT * FROM reports WHERE id = ?";
    // The query object is acquired once and reused on every re-run of call(), so it cannot be
    // released after a single read. It is released in finalize instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reportId);
    // The false argument means call() is not wrapped in a transaction. Only the reports table is
    // watched, so changes to other tables never trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"reports"}, false, new Callable<ObsidianReport>() {
      @Override
      public ObsidianReport call() throws Exception {
        // The false argument stops Room from copying the cursor into memory, and the null signal
        // means a read cannot be cancelled once it starts.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than once per row.
          // getColumnIndexOrThrow throws if the table has no column with that name.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
          final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
          // The created-at value comes from the column spelled iso_creared_at. This lookup and the
          // insert column lists must use that exact spelling.
          final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
          final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
          final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
          final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
          final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
          final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
          final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
          final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
          final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
          final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
          // The result stays unassigned until the branch below decides between a built report and
          // null.
          final ObsidianReport _result;
          // Only the first row is used. With a row per id there is at most one, and an empty
          // cursor yields null rather than an exception.
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            // id is read without a null check, matching the write side, which always binds it.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Integer _tmpAccount_id;
            // Nullable integer columns are checked with isNull first, so a NULL becomes a Java
            // null instead of whatever getInt returns for NULL.
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccount_id = null;
            } else {
              _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpCategories_title;
            _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
            final Integer _tmpComment_count;
            if (_cursor.isNull(_cursorIndexOfCommentCount)) {
              _tmpComment_count = null;
            } else {
              _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            // The flag is decoded in two steps, NULL check and then non-zero test: a stored 0
            // gives false, 1 gives true, and NULL gives null.
            final Boolean _tmp_is_anonymous;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnonymous);
            }
            if (_tmp_1 == null) {
              _tmp_is_anonymous = null;
            } else {
              _tmp_is_anonymous = _tmp_1 != 0;
            }
            final Boolean _tmp_is_hazard;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsHazard)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsHazard);
            }
            if (_tmp_2 == null) {
              _tmp_is_hazard = null;
            } else {
              _tmp_is_hazard = _tmp_2 != 0;
            }
            final String _tmpIso_created_at;
            _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
            final JsonObject _tmpLocation;
            final String _tmp_3;
            // getString returns null for a NULL column, and that null goes straight to
            // toJsonObject, which decides what an absent location becomes.
            _tmp_3 = _cursor.getString(_cursorIndexOfLocation);
            _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_3);
            final Integer _tmpReport_state_id;
            if (_cursor.isNull(_cursorIndexOfReportStateId)) {
              _tmpReport_state_id = null;
            } else {
              _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
            }
            final JsonObject _tmpRisk_assessment;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfRiskAssessment);
            _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_4);
            final Boolean _tmpRisk_control_editable_by;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
            }
            if (_tmp_5 == null) {
              _tmpRisk_control_editable_by = null;
            } else {
              _tmpRisk_control_editable_by = _tmp_5 != 0;
            }
            final String _tmpRisk_control_id;
            _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
            final JsonObject _tmpRisk_level;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfRiskLevel);
            _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_6);
            final JsonObject _tmpRisk_matrix_config;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
            _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_7);
            final Integer _tmpShape_id;
            if (_cursor.isNull(_cursorIndexOfShapeId)) {
              _tmpShape_id = null;
            } else {
              _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
            }
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            final Integer _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
            }
            final Integer _tmpViewer_count;
            if (_cursor.isNull(_cursorIndexOfViewerCount)) {
              _tmpViewer_count = null;
            } else {
              _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
            }
            final JsonArray _tmpForm_fields;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfFormFields);
            _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_8);
            // local_changes is decoded the same way as the other flags. A stored NULL therefore
            // reads as null, not false.
            final Boolean _tmpLocal_changes;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocalChanges);
            }
            if (_tmp_9 == null) {
              _tmpLocal_changes = null;
            } else {
              _tmpLocal_changes = _tmp_9 != 0;
            }
            final String _tmpRequested_action;
            // The pending_change text becomes the constructor's requested-action argument,
            // matching the getRequested_action getter used when writing.
            _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
            final String _tmpModified_date;
            _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
            final Integer _tmpRetry_count;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _tmpRetry_count = null;
            } else {
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            // The arguments follow the table's column order. Reordering the ObsidianReport
            // constructor parameters would quietly swap values of the same type, such as its many
            // String fields.
            _result = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
          } else {
            // An empty cursor gives a null result, which LiveData passes to observers as null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which happens after the LiveData that holds
      // it is no longer reachable.
      @Override
      protected void finalize() {
        // Returns the shared query object to Room's pool. Until this runs, the query stays held
        // for re-runs of call().
        _statement.release();
      }
    });
  }

  // Blocking single-row lookup on the caller's thread. It returns null when no row matches, and
  // unlike getReport it releases the query right after this one read.
  @Override
  public ObsidianReport getReportSync(final int reportId) {
    final String _sql = "SELECT * FROM reports WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reportId);
    // The check runs after the query is prepared but before anything is read, so a call from
    // inside a suspending transaction fails without touching the table.
    __db.assertNotSuspendingTransaction();
    // The cursor is opened outside the try. If opening it throws, the finally block below does not
    // run and the acquired query is not released here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
      final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
      final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
      final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
      final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
      final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
      final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
      final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
      final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
      final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
      final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
      final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final ObsidianReport _result;
      // One moveToFirst decides the outcome: true builds the report from that row, and false
      // returns null.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        // As in the other readers, id is taken directly with getInt because it is never written as
        // NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Integer _tmpAccount_id;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccount_id = null;
        } else {
          _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpCategories_title;
        _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
        final Integer _tmpComment_count;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpComment_count = null;
        } else {
          _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Boolean _tmp_is_anonymous;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
        }
        if (_tmp == null) {
          _tmp_is_anonymous = null;
        } else {
          _tmp_is_anonymous = _tmp != 0;
        }
        final Boolean _tmp_is_hazard;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsHazard)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
        }
        if (_tmp_1 == null) {
          _tmp_is_hazard = null;
        } else {
          _tmp_is_hazard = _tmp_1 != 0;
        }
        final String _tmpIso_created_at;
        _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
        final JsonObject _tmpLocation;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
        // location text is turned back into a JsonObject with the same converter instance that
        // stored it.
        _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
        final Integer _tmpReport_state_id;
        if (_cursor.isNull(_cursorIndexOfReportStateId)) {
          _tmpReport_state_id = null;
        } else {
          _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
        }
        final JsonObject _tmpRisk_assessment;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
        _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
        final Boolean _tmpRisk_control_editable_by;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
        }
        if (_tmp_4 == null) {
          _tmpRisk_control_editable_by = null;
        } else {
          _tmpRisk_control_editable_by = _tmp_4 != 0;
        }
        final String _tmpRisk_control_id;
        _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
        final JsonObject _tmpRisk_level;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
        _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
        final JsonObject _tmpRisk_matrix_config;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
        _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
        final Integer _tmpShape_id;
        if (_cursor.isNull(_cursorIndexOfShapeId)) {
          _tmpShape_id = null;
        } else {
          _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
        }
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        final Integer _tmpUser_id;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUser_id = null;
        } else {
          _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        }
        final Integer _tmpViewer_count;
        if (_cursor.isNull(_cursorIndexOfViewerCount)) {
          _tmpViewer_count = null;
        } else {
          _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
        }
        final JsonArray _tmpForm_fields;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
        // form_fields is turned back with toJsonArray, matching the fromJsonArray used on write.
        _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
        final Boolean _tmpLocal_changes;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
        }
        if (_tmp_8 == null) {
          _tmpLocal_changes = null;
        } else {
          _tmpLocal_changes = _tmp_8 != 0;
        }
        final String _tmpRequested_action;
        // The pending_change column feeds the requested-action value, the same pairing used by
        // every reader in this class.
        _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
        final String _tmpModified_date;
        _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        // The report is built only after all 26 values are read, so an exception during any read
        // leaves no partly built object.
        _result = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the statement is not returned to
      // the pool while its results are still open.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every report whose local_changes column is 1, meaning it was written with
  // getLocal_changes_pending true. Rows where the flag is 0 or NULL are left out. With no match
  // the list is empty, never null.
  @Override
  public List<ObsidianReport> getLocalPending() {
    // The literal 1 matches the 1 written for true. A row stored with any other non-zero value
    // would read back as true but would not be selected here.
    final String _sql = "SELECT * FROM reports WHERE local_changes = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This blocking read is refused inside a suspending transaction, like the other synchronous
    // queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
      final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
      final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
      final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
      final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
      final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
      final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
      final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
      final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
      final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
      final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
      final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // The list is sized from the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<ObsidianReport> _result = new ArrayList<ObsidianReport>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and stops the loop
      // after the last row. An empty result skips the loop entirely.
      while(_cursor.moveToNext()) {
        final ObsidianReport _item;
        final Integer _tmpId;
        // Each pass builds one report from the current row, using the same per-column rules as the
        // single-row readers.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Integer _tmpAccount_id;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccount_id = null;
        } else {
          _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpCategories_title;
        _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
        final Integer _tmpComment_count;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpComment_count = null;
        } else {
          _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Boolean _tmp_is_anonymous;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
        }
        if (_tmp == null) {
          _tmp_is_anonymous = null;
        } else {
          _tmp_is_anonymous = _tmp != 0;
        }
        final Boolean _tmp_is_hazard;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsHazard)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
        }
        if (_tmp_1 == null) {
          _tmp_is_hazard = null;
        } else {
          _tmp_is_hazard = _tmp_1 != 0;
        }
        final String _tmpIso_created_at;
        _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
        final JsonObject _tmpLocation;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
        _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
        final Integer _tmpReport_state_id;
        if (_cursor.isNull(_cursorIndexOfReportStateId)) {
          _tmpReport_state_id = null;
        } else {
          _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
        }
        final JsonObject _tmpRisk_assessment;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
        _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
        final Boolean _tmpRisk_control_editable_by;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
        }
        if (_tmp_4 == null) {
          _tmpRisk_control_editable_by = null;
        } else {
          _tmpRisk_control_editable_by = _tmp_4 != 0;
        }
        final String _tmpRisk_control_id;
        _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
        final JsonObject _tmpRisk_level;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
        _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
        final JsonObject _tmpRisk_matrix_config;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
        _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
        final Integer _tmpShape_id;
        if (_cursor.isNull(_cursorIndexOfShapeId)) {
          _tmpShape_id = null;
        } else {
          _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
        }
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        final Integer _tmpUser_id;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUser_id = null;
        } else {
          _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        }
        final Integer _tmpViewer_count;
        if (_cursor.isNull(_cursorIndexOfViewerCount)) {
          _tmpViewer_count = null;
        } else {
          _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
        }
        final JsonArray _tmpForm_fields;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
        _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
        final Boolean _tmpLocal_changes;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
        }
        if (_tmp_8 == null) {
          _tmpLocal_changes = null;
        } else {
          // A row reaches this point only if local_changes was exactly 1, so this decoding always
          // yields true for the rows this query returns.
          _tmpLocal_changes = _tmp_8 != 0;
        }
        final String _tmpRequested_action;
        _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
        final String _tmpModified_date;
        _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        // Each report is added in cursor order. The query has no ORDER BY, so the order is not
        // guaranteed.
        _item = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
        _result.add(_item);
      }
      // The caller owns the returned list. The cursor and query are released in finally before the
      // caller sees it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every stored report in one blocking query, returning an empty list when the table is
  // empty.
  @Override
  public List<ObsidianReport> getAllReports$obleza(
      ) {
    // With no WHERE clause, the cost of this query grows with the whole table, since every column
    // of every row is converted, including the JSON text.
    final String _sql = "SELECT * FROM reports";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
      final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
      final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
      final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
      final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
      final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
      final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
      final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
      final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
      final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
      final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
      final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // The capacity comes from getCount, which makes the cursor count its rows before the loop
      // starts.
      final List<ObsidianReport> _result = new ArrayList<ObsidianReport>(_cursor.getCount());
      // Every row becomes one report. Nothing is filtered or removed in Java after the SQL runs.
      while(_cursor.moveToNext()) {
        final ObsidianReport _item;
        final Integer _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Integer _tmpAccount_id;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccount_id = null;
        } else {
          _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpCategories_title;
        _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
        final Integer _tmpComment_count;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpComment_count = null;
        } else {
          _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Boolean _tmp_is_anonymous;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
        }
        if (_tmp == null) {
          _tmp_is_anonymous = null;
        } else {
          _tmp_is_anonymous = _tmp != 0;
        }
        final Boolean _tmp_is_hazard;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsHazard)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
        }
        if (_tmp_1 == null) {
          _tmp_is_hazard = null;
        } else {
          _tmp_is_hazard = _tmp_1 != 0;
        }
        final String _tmpIso_created_at;
        _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
        final JsonObject _tmpLocation;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
        _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
        final Integer _tmpReport_state_id;
        if (_cursor.isNull(_cursorIndexOfReportStateId)) {
          _tmpReport_state_id = null;
        } else {
          _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
        }
        final JsonObject _tmpRisk_assessment;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
        _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
        final Boolean _tmpRisk_control_editable_by;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
        }
        if (_tmp_4 == null) {
          _tmpRisk_control_editable_by = null;
        } else {
          _tmpRisk_control_editable_by = _tmp_4 != 0;
        }
        final String _tmpRisk_control_id;
        _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
        final JsonObject _tmpRisk_level;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
        _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
        final JsonObject _tmpRisk_matrix_config;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
        _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
        final Integer _tmpShape_id;
        if (_cursor.isNull(_cursorIndexOfShapeId)) {
          _tmpShape_id = null;
        } else {
          _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
        }
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        final Integer _tmpUser_id;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUser_id = null;
        } else {
          _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        }
        final Integer _tmpViewer_count;
        if (_cursor.isNull(_cursorIndexOfViewerCount)) {
          _tmpViewer_count = null;
        } else {
          _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
        }
        final JsonArray _tmpForm_fields;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
        _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
        final Boolean _tmpLocal_changes;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
        }
        if (_tmp_8 == null) {
          _tmpLocal_changes = null;
        } else {
          _tmpLocal_changes = _tmp_8 != 0;
        }
        final String _tmpRequested_action;
        _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
        final String _tmpModified_date;
        _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        // Reports are built in the order the cursor returns them, and that order is not defined
        // without an ORDER BY.
        _item = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
        _result.add(_item);
      }
      // The result is always a new list, so changing it has no effect on the table or on other
      // callers.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData view of every report. The whole table is re-read each time any row in reports is
  // inserted, replaced or deleted.
  @Override
  public LiveData<List<ObsidianReport>> getAllReportsLive$obleza(
      ) {
    final String _sql = "SELECT * FROM reports";
    // The query takes no arguments, so it is acquired with a count of 0 and reused for every
    // re-run until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching only reports means that a write through insert, insertMissing$obleza, delete or
    // deleteMissing$obleza triggers a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"reports"}, false, new Callable<List<ObsidianReport>>() {
      @Override
      public List<ObsidianReport> call() throws Exception {
        // Each refresh opens a new cursor on the shared query object and closes it in finally
        // before returning the list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
          final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
          final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
          final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
          final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
          final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
          final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
          final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
          final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
          final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
          final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
          final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
          // A new list is built on every refresh, so observers receive a fresh list object each
          // time the table changes rather than an updated copy of the last one.
          final List<ObsidianReport> _result = new ArrayList<ObsidianReport>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ObsidianReport _item;
            final Integer _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Integer _tmpAccount_id;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccount_id = null;
            } else {
              _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpCategories_title;
            _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
            final Integer _tmpComment_count;
            if (_cursor.isNull(_cursorIndexOfCommentCount)) {
              _tmpComment_count = null;
            } else {
              _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Boolean _tmp_is_anonymous;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
            }
            if (_tmp == null) {
              _tmp_is_anonymous = null;
            } else {
              _tmp_is_anonymous = _tmp != 0;
            }
            final Boolean _tmp_is_hazard;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsHazard)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
            }
            if (_tmp_1 == null) {
              _tmp_is_hazard = null;
            } else {
              _tmp_is_hazard = _tmp_1 != 0;
            }
            final String _tmpIso_created_at;
            _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
            final JsonObject _tmpLocation;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
            _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
            final Integer _tmpReport_state_id;
            if (_cursor.isNull(_cursorIndexOfReportStateId)) {
              _tmpReport_state_id = null;
            } else {
              _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
            }
            final JsonObject _tmpRisk_assessment;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
            _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
            final Boolean _tmpRisk_control_editable_by;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
            }
            if (_tmp_4 == null) {
              _tmpRisk_control_editable_by = null;
            } else {
              _tmpRisk_control_editable_by = _tmp_4 != 0;
            }
            final String _tmpRisk_control_id;
            _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
            final JsonObject _tmpRisk_level;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
            _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
            final JsonObject _tmpRisk_matrix_config;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
            _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
            final Integer _tmpShape_id;
            if (_cursor.isNull(_cursorIndexOfShapeId)) {
              _tmpShape_id = null;
            } else {
              _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
            }
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            final Integer _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
            }
            final Integer _tmpViewer_count;
            if (_cursor.isNull(_cursorIndexOfViewerCount)) {
              _tmpViewer_count = null;
            } else {
              _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
            }
            final JsonArray _tmpForm_fields;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
            _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
            final Boolean _tmpLocal_changes;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
            }
            if (_tmp_8 == null) {
              _tmpLocal_changes = null;
            } else {
              _tmpLocal_changes = _tmp_8 != 0;
            }
            final String _tmpRequested_action;
            _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
            final String _tmpModified_date;
            _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
            final Integer _tmpRetry_count;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _tmpRetry_count = null;
            } else {
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            _item = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
            _result.add(_item);
          }
          // The list is returned to Room's LiveData, which delivers it to active observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the reused query once this callable is garbage-collected. Until then the query
      // stays held by the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of the reports whose user_id equals userId. Rows with a NULL user_id never
  // match, because NULL = ? is not true in SQL.
  @Override
  public List<ObsidianReport> getUserReports$obleza(
      final int userId) {
    // Only user_id filters the rows. Every matching row is returned with all of its columns.
    final String _sql = "SELECT * FROM reports WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The userId is already bound before this check, so a refused call still leaves an acquired
    // query behind.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
      final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
      final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
      final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
      final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
      final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
      final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
      final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
      final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
      final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
      final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
      final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // An unknown userId produces an empty list rather than null.
      final List<ObsidianReport> _result = new ArrayList<ObsidianReport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ObsidianReport _item;
        final Integer _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Integer _tmpAccount_id;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccount_id = null;
        } else {
          _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpCategories_title;
        _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
        final Integer _tmpComment_count;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpComment_count = null;
        } else {
          _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Boolean _tmp_is_anonymous;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
        }
        if (_tmp == null) {
          _tmp_is_anonymous = null;
        } else {
          _tmp_is_anonymous = _tmp != 0;
        }
        final Boolean _tmp_is_hazard;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsHazard)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
        }
        if (_tmp_1 == null) {
          _tmp_is_hazard = null;
        } else {
          _tmp_is_hazard = _tmp_1 != 0;
        }
        final String _tmpIso_created_at;
        _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
        final JsonObject _tmpLocation;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
        _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
        final Integer _tmpReport_state_id;
        if (_cursor.isNull(_cursorIndexOfReportStateId)) {
          _tmpReport_state_id = null;
        } else {
          _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
        }
        final JsonObject _tmpRisk_assessment;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
        _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
        final Boolean _tmpRisk_control_editable_by;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
        }
        if (_tmp_4 == null) {
          _tmpRisk_control_editable_by = null;
        } else {
          _tmpRisk_control_editable_by = _tmp_4 != 0;
        }
        final String _tmpRisk_control_id;
        _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
        final JsonObject _tmpRisk_level;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
        _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
        final JsonObject _tmpRisk_matrix_config;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
        _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
        final Integer _tmpShape_id;
        if (_cursor.isNull(_cursorIndexOfShapeId)) {
          _tmpShape_id = null;
        } else {
          _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
        }
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        // Every returned row passed the WHERE user_id = ? test, so this column is never NULL here
        // and is always equal to the userId argument.
        final Integer _tmpUser_id;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUser_id = null;
        } else {
          _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        }
        final Integer _tmpViewer_count;
        if (_cursor.isNull(_cursorIndexOfViewerCount)) {
          _tmpViewer_count = null;
        } else {
          _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
        }
        final JsonArray _tmpForm_fields;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
        _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
        final Boolean _tmpLocal_changes;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
        }
        if (_tmp_8 == null) {
          _tmpLocal_changes = null;
        } else {
          _tmpLocal_changes = _tmp_8 != 0;
        }
        final String _tmpRequested_action;
        _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
        final String _tmpModified_date;
        _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
        final Integer _tmpRetry_count;
        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
          _tmpRetry_count = null;
        } else {
          _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
        }
        // Each matching row becomes one report. The list keeps whatever order SQLite returns.
        _item = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData version of getUserReports$obleza. It re-runs on any change to the reports table,
  // including changes to other users' rows, and then emits the filtered list again.
  @Override
  public LiveData<List<ObsidianReport>> getUserReportsLive$obleza(
      final int userId) {
    final String _sql = "SELECT * FROM reports WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId is bound once here, so every later refresh filters by the same user for the life of
    // this LiveData.
    _statement.bindLong(_argIndex, userId);
    // The watched table is reports, not a single user's rows, so unrelated writes also cause a
    // re-query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"reports"}, false, new Callable<List<ObsidianReport>>() {
      @Override
      public List<ObsidianReport> call() throws Exception {
        // Every refresh re-runs the same bound query and builds a new list from it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfCategoriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categories_title");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
          final int _cursorIndexOfIsHazard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hazard");
          final int _cursorIndexOfIsIsoCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_creared_at");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfReportStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_state_id");
          final int _cursorIndexOfRiskAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_assessment");
          final int _cursorIndexOfRiskControlEditableBy = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_editable_by");
          final int _cursorIndexOfRiskControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_id");
          final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
          final int _cursorIndexOfRiskMatrixConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_matrix_config");
          final int _cursorIndexOfShapeId = CursorUtil.getColumnIndexOrThrow(_cursor, "shape_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfViewerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer_count");
          final int _cursorIndexOfFormFields = CursorUtil.getColumnIndexOrThrow(_cursor, "form_fields");
          final int _cursorIndexOfLocalChanges = CursorUtil.getColumnIndexOrThrow(_cursor, "local_changes");
          final int _cursorIndexOfPendingChange = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_change");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
          // The list is sized to the number of matching rows for this user.
          final List<ObsidianReport> _result = new ArrayList<ObsidianReport>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ObsidianReport _item;
            final Integer _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Integer _tmpAccount_id;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccount_id = null;
            } else {
              _tmpAccount_id = _cursor.getInt(_cursorIndexOfAccountId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpCategories_title;
            _tmpCategories_title = _cursor.getString(_cursorIndexOfCategoriesTitle);
            final Integer _tmpComment_count;
            if (_cursor.isNull(_cursorIndexOfCommentCount)) {
              _tmpComment_count = null;
            } else {
              _tmpComment_count = _cursor.getInt(_cursorIndexOfCommentCount);
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Boolean _tmp_is_anonymous;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAnonymous)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
            }
            if (_tmp == null) {
              _tmp_is_anonymous = null;
            } else {
              _tmp_is_anonymous = _tmp != 0;
            }
            final Boolean _tmp_is_hazard;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsHazard)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsHazard);
            }
            if (_tmp_1 == null) {
              _tmp_is_hazard = null;
            } else {
              _tmp_is_hazard = _tmp_1 != 0;
            }
            final String _tmpIso_created_at;
            _tmpIso_created_at = _cursor.getString(_cursorIndexOfIsIsoCreatedAt);
            final JsonObject _tmpLocation;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
            _tmpLocation = __obsidianTypeConverters.toJsonObject(_tmp_2);
            final Integer _tmpReport_state_id;
            if (_cursor.isNull(_cursorIndexOfReportStateId)) {
              _tmpReport_state_id = null;
            } else {
              _tmpReport_state_id = _cursor.getInt(_cursorIndexOfReportStateId);
            }
            final JsonObject _tmpRisk_assessment;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRiskAssessment);
            _tmpRisk_assessment = __obsidianTypeConverters.toJsonObject(_tmp_3);
            final Boolean _tmpRisk_control_editable_by;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRiskControlEditableBy)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRiskControlEditableBy);
            }
            if (_tmp_4 == null) {
              _tmpRisk_control_editable_by = null;
            } else {
              _tmpRisk_control_editable_by = _tmp_4 != 0;
            }
            final String _tmpRisk_control_id;
            _tmpRisk_control_id = _cursor.getString(_cursorIndexOfRiskControlId);
            final JsonObject _tmpRisk_level;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfRiskLevel);
            _tmpRisk_level = __obsidianTypeConverters.toJsonObject(_tmp_5);
            final JsonObject _tmpRisk_matrix_config;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfRiskMatrixConfig);
            _tmpRisk_matrix_config = __obsidianTypeConverters.toJsonObject(_tmp_6);
            final Integer _tmpShape_id;
            if (_cursor.isNull(_cursorIndexOfShapeId)) {
              _tmpShape_id = null;
            } else {
              _tmpShape_id = _cursor.getInt(_cursorIndexOfShapeId);
            }
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            final Integer _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
            }
            final Integer _tmpViewer_count;
            if (_cursor.isNull(_cursorIndexOfViewerCount)) {
              _tmpViewer_count = null;
            } else {
              _tmpViewer_count = _cursor.getInt(_cursorIndexOfViewerCount);
            }
            final JsonArray _tmpForm_fields;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfFormFields);
            _tmpForm_fields = __obsidianTypeConverters.toJsonArray(_tmp_7);
            final Boolean _tmpLocal_changes;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLocalChanges)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfLocalChanges);
            }
            if (_tmp_8 == null) {
              _tmpLocal_changes = null;
            } else {
              _tmpLocal_changes = _tmp_8 != 0;
            }
            final String _tmpRequested_action;
            _tmpRequested_action = _cursor.getString(_cursorIndexOfPendingChange);
            final String _tmpModified_date;
            _tmpModified_date = _cursor.getString(_cursorIndexOfModifiedDate);
            final Integer _tmpRetry_count;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _tmpRetry_count = null;
            } else {
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            _item = new ObsidianReport(_tmpId,_tmpTitle,_tmpAccount_id,_tmpAddress,_tmpCategories_title,_tmpComment_count,_tmpDescription,_tmp_is_anonymous,_tmp_is_hazard,_tmpIso_created_at,_tmpLocation,_tmpReport_state_id,_tmpRisk_assessment,_tmpRisk_control_editable_by,_tmpRisk_control_id,_tmpRisk_level,_tmpRisk_matrix_config,_tmpShape_id,_tmpUpdated_at,_tmpUser_id,_tmpViewer_count,_tmpForm_fields,_tmpLocal_changes,_tmpRequested_action,_tmpModified_date,_tmpRetry_count);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query, including its bound userId, once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes, in one transaction, every report whose id is not in ids, leaving only the listed
  // reports stored. Listed ids that have no row are simply ignored.
  @Override
  public void deleteMissing$obleza(
      final Set<Integer> ids) {
    // The check comes before the SQL is built, so a refused call does no string or statement work.
    __db.assertNotSuspendingTransaction();
    // Removes every report whose id is not in the given set; one placeholder per id.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM reports WHERE id NOT IN (");
    // Example: ids {3, 7} gives DELETE FROM reports WHERE id NOT IN (?,?), with 3 bound at 1 and 7
    // at 2 in the set's iteration order. An empty set gives NOT IN (), which SQLite treats as
    // true, so every row is deleted.
    final int _inputSize = ids.size();
    // One placeholder is added per element. A set larger than SQLite's host parameter limit makes
    // compiling the statement throw before anything is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled for each call because its placeholder count depends on the set
    // size, so it cannot come from a shared holder like the one used by delete.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding order follows the set's iteration order. That order does not change the result,
    // because NOT IN checks membership only.
    for (Integer _item : ids) {
      // A null element is bound as NULL. Because id NOT IN (..., NULL) gives NULL instead of true
      // for any id not listed, a set containing null leads to no rows being deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // The index moves once per element, so the bound positions 1 to size line up with the
      // placeholders appended above.
      _argIndex++;
    }
    // Building and binding happen outside the transaction. Only the execution needs to commit or
    // roll back as a unit.
    __db.beginTransaction();
    try {
      // executeUpdateDelete removes all the unlisted rows in one statement. LiveData readers
      // watching reports refresh only after the commit.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if execution throws, so a failed delete rolls back and leaves
      // every row in place.
      __db.endTransaction();
    }
  }
}
