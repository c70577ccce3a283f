package com.obleza.obsidian

import androidx.lifecycle.LiveData
import com.obleza.obsidian.store.resources.ObsidianReport
import com.obleza.obsidian.sync.resources.ReportSync

/**
 * The stored reports. Each change is stored first, then sent to the server in the background.
 */
interface ReportManager {
    fun readAll(): LiveData<List<ObsidianReport>>?
    fun ReportSync(): ReportSync
    fun readOne(identifier: Int): LiveData<ObsidianReport>
    fun readUserReports(userId: Int): LiveData<List<ObsidianReport>>?
    fun create(report: ObsidianReport)
    fun delete(report: ObsidianReport)
    fun update(report: ObsidianReport)
}
