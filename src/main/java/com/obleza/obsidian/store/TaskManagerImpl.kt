/*
 * Task reads and writes go through the local DAO, and every write is then pushed to the server in
 * the background. Reads hand back the DAO's LiveData directly, and readOne also starts a one-task
 * sync without waiting for it. Create, update and delete write to the DAO first, then launch a
 * coroutine on the IO dispatcher that runs syncLocalChanges while holding the shared
 * TaskSync.taskMutex. Delete and mark-incomplete do not remove or edit rows in place: they rebuild
 * the stored task with a pending-change tag and the current time.
 */
package com.obleza.obsidian.store

import androidx.lifecycle.LiveData
import com.obleza.obsidian.TaskManager
import com.obleza.obsidian.store.dao.TaskDao
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.obleza.obsidian.sync.resources.TaskSync
import com.obleza.obsidian.utils.Utils
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

class TaskManagerImpl (val taskDao: TaskDao,
                       val taskSync: TaskSync) : TaskManager {

    override fun readAll(): LiveData<List<ObsidianTask>> = runBlocking {
        taskDao.allTasksLive
    }

    override fun TaskSync(): TaskSync {
        return taskSync
    }

    override fun readOne(identifier: String): LiveData<ObsidianTask> {
        // This sync runs without being awaited, so the LiveData below is returned straight away.
        GlobalScope.launch(Dispatchers.IO) {
            taskSync.syncOne(identifier)
        }
        return taskDao.getTask(identifier)
    }

    override fun create(task: ObsidianTask) {
        taskDao.insert(task)
        GlobalScope.launch(Dispatchers.IO) {
            // The shared mutex keeps syncLocalChanges runs started by quick successive writes from
            // overlapping.
            TaskSync.taskMutex.withLock { taskSync.syncLocalChanges() }
        }
    }

    override fun delete(task: ObsidianTask) {
        // The `!!` throws NullPointerException if no row exists for this uuid.
        val local_task = taskDao.getTaskSync(task.uuid)!!
        // The stored row is kept and replaced with a copy tagged DELETE and stamped with the
        // current time, instead of being removed.
        val updated_task = ObsidianTask(
            local_task.uuid,
            local_task.assignee_id,
            local_task.client_created_at,
            local_task.completed_at,
            local_task.creator_id,
            local_task.description,
            local_task.report_id,
            local_task.title,
            local_task.etag,
            true,
            OblezaPendingChange.DELETE.toString(),
            Utils.getCurrentTime(),
            0
        )
        taskDao.insert(updated_task)
        GlobalScope.launch(Dispatchers.IO) {
            TaskSync.taskMutex.withLock { taskSync.syncLocalChanges() }
        }
    }

    override fun update(task: ObsidianTask) {
        val local_task = taskDao.getTaskSync(task.uuid)!!
        // Mark-incomplete skips merge because merge treats null as "keep the old value", so it
        // could never clear completed_at.
        val updated_task =
            if(task.requested_action == OblezaPendingChange.MARK_INCOMPLETE.toString()) {
                markTaskIncomplete(local_task)
            }
            else {
                local_task.merge(task)
            }
        taskDao.insert(updated_task)
        GlobalScope.launch(Dispatchers.IO) {
            TaskSync.taskMutex.withLock { taskSync.syncLocalChanges() }
        }
    }

    /**
     * This matches delete's rebuild, except that completed_at becomes null and the tag is
     * MARK_INCOMPLETE.
     */
    private fun markTaskIncomplete(task: ObsidianTask): ObsidianTask{
        return ObsidianTask(
            task.uuid,
            task.assignee_id,
            task.client_created_at,
            null,
            task.creator_id,
            task.description,
            task.report_id,
            task.title,
            task.etag,
            true,
            OblezaPendingChange.MARK_INCOMPLETE.toString(),
            Utils.getCurrentTime(),
            0
        )
    }

    // Builds a new instance where each non-null property of other overrides the receiver's value
    inline fun <reified T : Any> T.merge(other: T): T {
        val propertiesByName = T::class.declaredMemberProperties.associateBy { it.name }
        val primaryConstructor = T::class.primaryConstructor
            ?: throw IllegalArgumentException("merge type must have a primary constructor")
        // Every constructor parameter must match a declared property by name, or error() throws
        // IllegalStateException.
        val args = primaryConstructor.parameters.associateWith { parameter ->
            val property = propertiesByName[parameter.name]
                ?: error("no declared member property found with name '${parameter.name}'")
            // For example, if this has title "A" and other has title null and description "B", the
            // result has title "A" and description "B".
            property.get(other) ?: property.get(this)
        }
        return primaryConstructor.callBy(args)
    }
}
