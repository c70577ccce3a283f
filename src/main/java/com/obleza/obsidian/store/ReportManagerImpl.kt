/*
 * Keeps reports in a local store through the DAO and hands changes to ReportSync for syncing.
 * Reads return LiveData straight from the DAO, and readOne also starts a background sync of that
 * one report without waiting for it. Create, delete and update first write to the DAO on the
 * calling thread. Each then launches an IO job that runs syncLocalChanges while holding the shared
 * ReportSync.reportMutex, so these jobs run one at a time. Delete does not remove the row; it
 * re-saves it flagged as a pending DELETE for the sync to carry out.
 */
package com.obleza.obsidian.store

import androidx.lifecycle.LiveData
import com.obleza.obsidian.ReportManager
import com.obleza.obsidian.store.dao.Reportdao
import com.obleza.obsidian.store.resources.ObsidianReport
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.obleza.obsidian.sync.resources.ReportSync
import com.obleza.obsidian.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor

internal class ReportManagerImpl(
    val reportDao: Reportdao,
    val reportSync: ReportSync
) : ReportManager {

    override fun readAll(): LiveData<List<ObsidianReport>>? {
        var reports: LiveData<List<ObsidianReport>>? = null
        runBlocking {
            reports = reportDao.allReportsLive
        }
        return reports
    }

    override fun ReportSync(): ReportSync {
        return reportSync
    }

    override fun readOne(identifier: Int): LiveData<ObsidianReport> {
        // Fire-and-forget: the DAO's LiveData below is returned at once, and the sync is not
        // awaited.
        GlobalScope.launch(Dispatchers.IO) {
            reportSync.syncOne(identifier)
        }
        return reportDao.getReport(identifier)
    }

    @Throws(InterruptedException::class)
    override fun readUserReports(userId: Int): LiveData<List<ObsidianReport>>? {

        var userReports: LiveData<List<ObsidianReport>>? = null
        runBlocking {
            userReports = reportDao.getUserReportsLive(userId)
        }

        return userReports
    }


    override fun create(report: ObsidianReport) {
        reportDao.insert(report)
        GlobalScope.launch(Dispatchers.IO) {
            ReportSync.reportMutex.withLock { reportSync.syncLocalChanges() }
        }
    }

    override fun delete(report: ObsidianReport) {
        // The stored row must exist, or the !! throws NullPointerException; the retry_count is
        // reset to 0 and the modified date restamped.
        reportDao.insert(
            reportDao.getReportSync(report.id)!!.copy(
                local_changes_pending = true,
                requested_action = OblezaPendingChange.DELETE.toString(),
                modified_date = Utils.getCurrentTime(),
                retry_count = 0
            )
        )
        GlobalScope.launch(Dispatchers.IO) {
            ReportSync.reportMutex.withLock { reportSync.syncLocalChanges() }
        }
    }

    override fun update(report: ObsidianReport) {
        // The !! throws if no report with this id is stored.
        val existing = reportDao.getReportSync(report.id)!!
        // Non-null fields of report win, so a field cannot be cleared to null this way; e.g.
        // stored title "A" with incoming title null keeps "A".
        val updated = existing.merge(report)
        reportDao.insert(updated)
        GlobalScope.launch(Dispatchers.IO) {
            ReportSync.reportMutex.withLock { reportSync.syncLocalChanges() }
        }
    }

    // Builds a new T whose properties come from other, falling back to this where other's are null
    @Suppress("unused")
    inline fun <reified T : Any> T.merge(other: T): T {
        val nameToProperty = T::class.declaredMemberProperties.associateBy { it.name }
        val primaryConstructor = T::class.primaryConstructor
            ?: throw IllegalArgumentException("merge type must have a primary constructor")

        val args = primaryConstructor.parameters.associateWith { parameter ->
            val property = nameToProperty[parameter.name]
                ?: throw IllegalStateException("no declared member property found with name '${parameter.name}'")
            // Takes other's value first and falls back to this; if both are null, null is passed
            // to the constructor.
            property.get(other) ?: property.get(this)
        }

        // Every parameter gets an argument, so constructor defaults are never used.
        return primaryConstructor.callBy(args)
    }
}
