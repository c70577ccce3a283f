/*
 * Room entity holding one scan timestamp string per row as primary key, so re-inserting an
 * existing timestamp replaces that row under the DAO's REPLACE strategy.
 */
package com.obleza.obsidian.store.resources

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ObsidianDeviceInfoLogs.TABLE)
data class ObsidianDeviceInfoLogs(
        @PrimaryKey()
        @ColumnInfo(name = scan_timestamp)
        val scanTimestamp: String = "19691231T190000-0500"
) {
    companion object {
        const val TABLE = "DeviceLogs"
        const val scan_timestamp = "scansTimestamps"
    }
}
