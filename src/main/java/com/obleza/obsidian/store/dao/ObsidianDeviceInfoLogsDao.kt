/*
 * Stores device log entries through Room, keyed by scan timestamp. addLog and removeLog pass their
 * varargs on to the internal insert and delete. Insert replaces any row with the same timestamp,
 * so duplicates collapse into one row. logs observes the whole table and getLogsSync reads it
 * blocking.
 */
package com.obleza.obsidian.store.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obleza.obsidian.store.resources.ObsidianDeviceInfoLogs

@Dao
abstract class ObsidianDeviceInfoLogsDao {

    @get:Query("select * from ${ObsidianDeviceInfoLogs.TABLE}")
    abstract val logs: LiveData<List<ObsidianDeviceInfoLogs>>

    @Query("select * from ${ObsidianDeviceInfoLogs.TABLE}")
    abstract fun getLogsSync(): List<ObsidianDeviceInfoLogs>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insert(vararg data: ObsidianDeviceInfoLogs)

    @Delete()
    internal abstract fun delete(vararg scan: ObsidianDeviceInfoLogs)

    fun addLog(vararg logs: ObsidianDeviceInfoLogs) = insert(*logs)
    fun removeLog(vararg logs: ObsidianDeviceInfoLogs) = delete(*logs)
}
