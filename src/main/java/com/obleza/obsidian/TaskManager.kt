package com.obleza.obsidian

import androidx.lifecycle.LiveData
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.sync.resources.TaskSync

/**
 * The stored tasks. Each change is stored first, then sent to the server in the background.
 */
interface TaskManager {
    fun readAll(): LiveData<List<ObsidianTask>>
    fun TaskSync(): TaskSync
    fun readOne(identifier: String): LiveData<ObsidianTask>
    fun create(task: ObsidianTask)
    fun delete(task: ObsidianTask)
    fun update(task: ObsidianTask)
}
