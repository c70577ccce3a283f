/*
 * Opens and shapes the app's SQLite database through Room. createOpenHelper gives Room a delegate
 * that creates the seven tables in a new file, drops them when the database is rebuilt, and on
 * each open keeps the connection and starts change tracking. TABLES is shared by dropAllTables,
 * clearAllTables and the invalidation tracker, so a table added to createAllTables has to be added
 * there as well. Each DAO is built lazily, once per database instance, on its first request.
 */
package com.obleza.obsidian.store;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obleza.obsidian.store.dao.CredentialsDao;
import com.obleza.obsidian.store.dao.CredentialsDao_Impl;
import com.obleza.obsidian.store.dao.ObsidianDeviceInfoLogsDao;
import com.obleza.obsidian.store.dao.ObsidianDeviceInfoLogsDao_Impl;
import com.obleza.obsidian.store.dao.Reportdao;
import com.obleza.obsidian.store.dao.Reportdao_Impl;
import com.obleza.obsidian.store.dao.ScanDao;
import com.obleza.obsidian.store.dao.ScanDao_Impl;
import com.obleza.obsidian.store.dao.ServerConfigDao;
import com.obleza.obsidian.store.dao.ServerConfigDao_Impl;
import com.obleza.obsidian.store.dao.TaskDao;
import com.obleza.obsidian.store.dao.TaskDao_Impl;

import java.util.HashMap;

/**
 * The database Room.databaseBuilder finds by name: schema version 7, whose tables and columns are
 * the ones the DAO implementations read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ObsidianDatabase_Impl extends ObsidianDatabase {
  // dropAllTables drops every name here, clearAllTables empties it and the invalidation tracker
  // watches it. A table left out would keep its rows on clear and send no change notices.
  private static final String[] TABLES = {"tasks", "reports", "credentials", "resource_indexes", "ServerConfig", "DeviceLogs", "Scan"};

  // Each DAO field starts null and its getter sets it at most once; volatile lets other threads
  // see the finished object.
  private volatile TaskDao _taskDao;

  private volatile Reportdao _reportdao;

  private volatile CredentialsDao _credentialsDao;

  private volatile ObsidianResourceIndexDao _obsidianResourceIndexDao;

  private volatile ServerConfigDao _serverConfigDao;

  private volatile ObsidianDeviceInfoLogsDao _obsidianDeviceInfoLogsDao;

  private volatile ScanDao _scanDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room checks version 7 and the identity string "obsidian-7" passed at the end against what
    // the file stores on open. A different version makes Room migrate or rebuild the tables; a
    // different identity at the same version makes it refuse to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`uuid` TEXT NOT NULL, `assignee_id` INTEGER, `client_created_at` TEXT, `completed_at` TEXT, `creator_id` INTEGER, `description` TEXT, `report_id` INTEGER, `title` TEXT, ` etag` TEXT, `local_changed` INTEGER, `pending_change` TEXT, `modified_date` TEXT, `retry_count` INTEGER, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER NOT NULL, `title` TEXT, `account_id` INTEGER, `address` TEXT, `categories_title` TEXT, `comment_count` INTEGER, `description` TEXT, `is_anonymous` INTEGER, `is_hazard` INTEGER, `iso_creared_at` TEXT, `location` TEXT, `report_state_id` INTEGER, `risk_assessment` TEXT, `risk_control_editable_by` INTEGER, `risk_control_id` TEXT, `risk_level` TEXT, `risk_matrix_config` TEXT, `shape_id` INTEGER, `updated_at` TEXT, `user_id` INTEGER, `viewer_count` INTEGER, `form_fields` TEXT, `local_changes` INTEGER, `pending_change` TEXT, `modified_date` TEXT, `retry_count` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `credentials` (`id` INTEGER NOT NULL, `api_key` TEXT NOT NULL, `installation_id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `team_column` TEXT, `client_uuid` TEXT, PRIMARY KEY(`id`))");
        // One row per resource name, holding when it was last updated and its etag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_indexes` (`resource_name` TEXT NOT NULL, `last_updated` TEXT NOT NULL, `etag` TEXT, PRIMARY KEY(`resource_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerConfig` (`url` TEXT NOT NULL, `port` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // The only column is the key, so each scan timestamp is stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceLogs` (`scansTimestamps` TEXT NOT NULL, PRIMARY KEY(`scansTimestamps`))");
        // Keyed by time_stamp alone, so two scans with the same timestamp cannot both be kept.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Scan` (`time_stamp` TEXT NOT NULL, `contact_uuid` TEXT NOT NULL, `distance` INTEGER NOT NULL, `trace_type` TEXT NOT NULL, `metadata` TEXT NOT NULL, `location` TEXT, PRIMARY KEY(`time_stamp`))");
      }

      // Runs when Room rebuilds the database instead of migrating it, before createAllTables makes
      // the tables again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      // Nothing to seed: a new database starts with empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      // Runs on each open. Storing the connection and setting up the tracker here is what lets
      // later writes reach their observers.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "obsidian-7");
    // The helper opens the file named in Room's configuration and reports its create, upgrade and
    // open events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views, so only the names in TABLES are watched.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless Room was configured to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The deletes share one transaction. If any delete fails, setTransactionSuccessful is never
    // reached and endTransaction in finally rolls them all back. The tables themselves remain.
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public TaskDao taskDao() {
    // Double-checked locking: the unlocked test keeps the usual path free of locking, and the test
    // inside synchronized stops two threads from each building a DAO. The other getters work the
    // same way.
    if (_taskDao == null) {
      synchronized (this) {
        if (_taskDao == null) _taskDao = new TaskDao_Impl(this);
      }
    }
    return _taskDao;
  }

  @Override
  public Reportdao reportDao() {
    if (_reportdao == null) {
      synchronized (this) {
        if (_reportdao == null) _reportdao = new Reportdao_Impl(this);
      }
    }
    return _reportdao;
  }

  @Override
  public CredentialsDao credentialsDao() {
    if (_credentialsDao == null) {
      synchronized (this) {
        if (_credentialsDao == null) _credentialsDao = new CredentialsDao_Impl(this);
      }
    }
    return _credentialsDao;
  }

  @Override
  public ObsidianResourceIndexDao resourceIndexDao() {
    if (_obsidianResourceIndexDao == null) {
      synchronized (this) {
        if (_obsidianResourceIndexDao == null) _obsidianResourceIndexDao = new ObsidianResourceIndexDao_Impl(this);
      }
    }
    return _obsidianResourceIndexDao;
  }

  @Override
  public ServerConfigDao serverConfigDao() {
    if (_serverConfigDao == null) {
      synchronized (this) {
        if (_serverConfigDao == null) _serverConfigDao = new ServerConfigDao_Impl(this);
      }
    }
    return _serverConfigDao;
  }

  @Override
  public ObsidianDeviceInfoLogsDao obsidianDeviceInfoLogsDao() {
    if (_obsidianDeviceInfoLogsDao == null) {
      synchronized (this) {
        if (_obsidianDeviceInfoLogsDao == null) _obsidianDeviceInfoLogsDao = new ObsidianDeviceInfoLogsDao_Impl(this);
      }
    }
    return _obsidianDeviceInfoLogsDao;
  }

  @Override
  public ScanDao scanDao() {
    if (_scanDao == null) {
      synchronized (this) {
        if (_scanDao == null) _scanDao = new ScanDao_Impl(this);
      }
    }
    return _scanDao;
  }
}
