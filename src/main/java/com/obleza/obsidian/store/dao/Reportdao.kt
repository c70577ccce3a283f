package com.obleza.obsidian.store.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obleza.obsidian.store.resources.ObsidianReport
import com.obleza.obsidian.store.resources.ObsidianTask

@Dao
abstract class Reportdao {

    @get:Query("select * from ${ObsidianReport.TABLE} order by createdAt")
    internal abstract val allReportsLive: LiveData<List<ObsidianReport>>

    @get:Query("select * from ${ObsidianReport.TABLE} order by createdAt")
    internal abstract val allReports: List<ObsidianReport>

    /**
     * Rows with no server id. syncFromIndex keeps these.
     */
    @Query("select * from ${ObsidianReport.TABLE} where id is null")
    abstract fun getLocalPending(): List<ObsidianReport>

    @Query("select * from ${ObsidianReport.TABLE} where ${ObsidianReport.USER_ID} = :userId order by createdAt desc")
    internal abstract fun getUserReports(userId: Int): List<ObsidianReport>

    @Query("select * from ${ObsidianReport.TABLE} where ${ObsidianReport.USER_ID} = :userId order by createdAt desc")
    internal abstract fun getUserReportsLive(userId: Int): LiveData<List<ObsidianReport>>

    @Query("select * from ${ObsidianReport.TABLE} where id = :id")
    abstract fun getReport(id: Int): LiveData<ObsidianReport>

    @Query("select * from ${ObsidianReport.TABLE} where id = :id")
    abstract fun getReportSync(id: Int): ObsidianReport?

    @Query("delete from ${ObsidianReport.TABLE} where id not in (:ids)")
    internal abstract fun deleteMissing(ids: Set<Int>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun insertMissing(reports: List<ObsidianReport>)

    /**
     * Insert or replace the given reports
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg obj: ObsidianReport)

    /**
     * Does a smart insertion of a list of reports, consider that remote is the source of truth
     */
    @Transaction
    open fun syncFromIndex(ids: Set<Int>): List<ObsidianReport> {
        // Removes reports the server no longer lists. NOT IN also matches local pending rows (and
        // an empty set every row): they are read first and put back below.
        val pending = getLocalPending()
        deleteMissing(ids)
        val reports = ids.map {
            ObsidianReport(it, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null)
        }
        // IGNORE leaves cached reports intact and adds only id-only stubs for ids not yet stored.
        insertMissing(reports + pending)
        // Read inside the same transaction, so the result reflects this sync.
        return allReports
    }

    /**
     * Delete a report
     * @param id the id of the report to delete
     */
    @Query("delete from ${ObsidianReport.TABLE} where id = :id")
    abstract fun delete(id: Int)
}
