package com.obleza.obsidian.store.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obleza.obsidian.store.resources.ObsidianTask

@Dao
abstract class TaskDao {

    @get:Query("select * from ${ObsidianTask.TABLE} order by createdAt")
    internal abstract val allTasksLive: LiveData<List<ObsidianTask>>

    @get:Query("select * from ${ObsidianTask.TABLE} order by createdAt")
    internal abstract val allTasks: List<ObsidianTask>

    /**
     * Tasks with no server uuid. syncFromIndex keeps these.
     */
    @Query("select * from ${ObsidianTask.TABLE} where uuid is null")
    abstract fun getLocalPending(): List<ObsidianTask>

    @Query("select * from ${ObsidianTask.TABLE} where uuid = :uuid")
    abstract fun getTask(uuid: String): LiveData<ObsidianTask>

    @Query("select * from ${ObsidianTask.TABLE} where uuid = :uuid")
    abstract fun getTaskSync(uuid: String): ObsidianTask?

    @Query("delete from ${ObsidianTask.TABLE} where uuid not in (:uuids)")
    internal abstract fun deleteMissing(uuids: Set<String>)

    // Set all etags to null
    @Query("UPDATE ${ObsidianTask.TABLE} SET etag = null where etag is not null")
    internal abstract fun clearEtags()

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun insertMissing(tasks: List<ObsidianTask>)

    /**
     * Insert or replace the given tasks
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg obj: ObsidianTask)

    /**
     * Does a smart insertion of a list of task, consider that remote is the source of truth
     */
    @Transaction
    open fun syncFromIndex(uuids: Set<String>): List<ObsidianTask> {
        // NOT IN also matches local pending tasks (and an empty set every task): they are read
        // first and put back below.
        val pending = getLocalPending()
        deleteMissing(uuids)
        val tasks = uuids.map {ObsidianTask(it, null, null, null, null, null, null, null, null, null, null, null, null)}
        // IGNORE keeps cached tasks and adds uuid-only stubs for new uuids.
        insertMissing(tasks + pending)
        // Runs after the stub inserts, so every cached task, old or new, ends the sync with a null
        // etag.
        clearEtags()
        return allTasks
    }

    /**
     * Delete a task
     * @param uuid the uuid of the task to delete
     */
    @Query("delete from ${ObsidianTask.TABLE} where uuid = :uuid")
    abstract fun delete (uuid: String)
}
