/*
 * Declares the Room database for tasks, reports, credentials, the resource index, server config,
 * device info logs and scans, and converts Date and Gson columns through ObsidianTypeConverters.
 * getDatabase opens one shared instance behind a double-checked lock. The three registered
 * migrations chain, so a file on disk at version 4, 5 or 6 is stepped forward one version at a
 * time to DATABASE_VERSION, which is 7. Each abstract DAO accessor is generated by Room against
 * this single database.
 */
package com.obleza.obsidian.store

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obleza.obsidian.store.dao.CredentialsDao
import com.obleza.obsidian.store.dao.ObsidianDeviceInfoLogsDao
import com.obleza.obsidian.store.dao.Reportdao
import com.obleza.obsidian.store.dao.ScanDao
import com.obleza.obsidian.store.dao.ServerConfigDao
import com.obleza.obsidian.store.dao.TaskDao
import com.obleza.obsidian.store.resources.Credentials
import com.obleza.obsidian.store.resources.ObsidianDeviceInfoLogs
import com.obleza.obsidian.store.resources.ObsidianReport
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.Scan
import com.obleza.obsidian.store.resources.ServerConfig

@Database(entities = [(ObsidianTask::class),
    (ObsidianReport::class),
    (Credentials::class),
    (ObsidianResourceIndex::class),
    (ServerConfig::class),
    (ObsidianDeviceInfoLogs::class),
    (Scan::class)],
    version = DATABASE_VERSION, exportSchema = EXPORT_SCHEMA)
@TypeConverters(ObsidianTypeConverters::class)
abstract class ObsidianDatabase : RoomDatabase() {

    companion object {
        @Volatile private var instance: ObsidianDatabase? = null

        /**
         * Using the application context keeps the cached instance from holding an Activity alive.
         * The second null check inside the lock stops two threads that both saw null from opening
         * two databases.
         */
        fun getDatabase(context: Context): ObsidianDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext,
                        ObsidianDatabase::class.java, DATABASE_NAME)
                        .addMigrations(MIGRATION_4_5)
                        .addMigrations(MIGRATION_5_6)
                        .addMigrations(MIGRATION_6_7)
                        .build().also { instance = it }
            }


        /**
         * Adds three nullable columns to tasks, so rows already stored read NULL in each. For a
         * version 4 file, Room runs this migration, then 5 to 6, then 6 to 7.
         */
        val MIGRATION_4_5 : Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE tasks  ADD COLUMN pending_change TEXT NULL")
                database.execSQL("ALTER TABLE tasks  ADD COLUMN modified_date TEXT NULL")
                database.execSQL("ALTER TABLE tasks  ADD COLUMN retry_count INTEGER NULL")
            }
        }


        val MIGRATION_5_6 : Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates the whole reports table. IF NOT EXISTS makes this a no-op if the table
                // is already there. Only id is NOT NULL. The columns must match what Room expects
                // for ObsidianReport, or Room's schema check fails once the migration finishes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER NOT NULL, `title` TEXT, `account_id` INTEGER, `address` TEXT, `categories_title` TEXT, `comment_count` INTEGER, `description` TEXT, `is_anonymous` INTEGER, `is_hazard` INTEGER, `iso_creared_at` TEXT, `location` TEXT, `report_state_id` INTEGER, `risk_assessment` TEXT, `risk_control_editable_by` INTEGER, `risk_control_id` TEXT, `risk_level` TEXT, `risk_matrix_config` TEXT, `shape_id` INTEGER, `updated_at` TEXT, `user_id` INTEGER, `viewer_count` INTEGER, `form_fields` TEXT, `local_changes` INTEGER, `pending_change` TEXT, `modified_date` TEXT, `retry_count` INTEGER, PRIMARY KEY(`id`))")
            }
        }


        val MIGRATION_6_7 : Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds a nullable location column to Scan, so scans saved earlier read NULL there.
                database.execSQL("ALTER TABLE Scan ADD COLUMN location TEXT NULL")
            }
        }
    }

    abstract fun taskDao() : TaskDao
    abstract fun reportDao() : Reportdao
    abstract fun credentialsDao() : CredentialsDao
    abstract fun resourceIndexDao() : ObsidianResourceIndexDao

    abstract fun serverConfigDao() : ServerConfigDao

    abstract fun obsidianDeviceInfoLogsDao() : ObsidianDeviceInfoLogsDao

    abstract fun scanDao() : ScanDao
}
