/*
 * Keeps the local report table and the server's report list in step. synchronize works under a
 * mutex shared by every instance. It first pushes each pending local row through the create,
 * update or delete call that its requested action names, then fetches the server index and
 * rebuilds the table from it while keeping the pending rows. Success callbacks replace or remove
 * the local row, and failures are only logged. The fromServer and toServer extensions convert
 * between the stored model, which holds nested objects as JSON trees, and the API's report type.
 */
package com.obleza.obsidian.sync.resources

import android.util.Log
import com.google.gson.Gson
import com.obleza.obsidian.store.ObsidianDbRepository
import com.obleza.obsidian.store.resources.ObsidianReport
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.obleza.obsidian.store.resources.toObleZaCredentials
import com.obleza.obsidian.sync.CredentialsProvider
import com.obleza.obsidian.utils.Utils
import com.solvelia.apilib.android.api.ObleZaClient
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.resources.Location
import com.solvelia.apilib.android.api.resources.Report
import com.solvelia.apilib.android.api.resources.RiskAssessment
import com.solvelia.apilib.android.api.resources.RiskLevel
import com.solvelia.apilib.android.api.resources.RiskMatrixConfig
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ReportSync(
    client: ObleZaClient,
    repo: ObsidianDbRepository,
    credentialProvider: CredentialsProvider)
: ResourceSync<ObsidianReport>(client, repo, credentialProvider) {

    val TAG = "ReportSync"

    val reportDao = repo.db.reportDao()

    /**
     * Its onConflict is handed this syncer together with the repository, so it can reach the
     * overwrite methods below.
     */
    val conflictStrategy: ConflictStrategy<ObsidianReport> = RemoteRulesConflictStrategy()

    /**
     * Writes the given item to the report table exactly as passed, with no server call.
     */
    override suspend fun forceOverwriteLocal(item: ObsidianReport) {
        reportDao.insert(item)
    }

    override suspend fun forceOverwriteRemote(item: ObsidianReport) {
    }

    /**
     * Local changes go out before the index is pulled, and rows still pending are carried back in
     * by syncIndex. Any exception is logged and swallowed, so a failed pass never reaches the
     * caller. withLock still releases the mutex when the block throws.
     */
    override suspend fun synchronize() {
        try {
            reportMutex.withLock {
                syncLocalChanges()
                syncIndex()
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error syncing reports: ${e.localizedMessage}")
            Log.w(TAG, Log.getStackTraceString(e))
        }
    }

    // Pushes the local copy to the server, then resolves the conflict against the remote version
    private suspend fun handleLocalSyncReadResult(local: ObsidianReport): (ObleZaApiResult<Report>) -> Unit   = { result ->
        val remote: ObsidianReport = ObsidianReport.fromServer(result)
        runBlocking {
            client.reports.update(
                params,
                ObsidianReport.toServer(local),
                {}, {}
            )
        }
        conflictStrategy.onConflict(local = local, remote = remote, repo = repo, syncer = this)
    }

    /**
     * On success the stored row is replaced by the server copy, keyed by the server's id (a new
     * report's local id gives way to it), so the local-only fields reset to the defaults fromServer
     * sets.
     */
    private fun handleSyncResult(local: ObsidianReport): (ObleZaApiResult<Report>) -> Unit  = { result ->
        val remote: ObsidianReport = ObsidianReport.fromServer(result)
        reportDao.delete(local.id)
        reportDao.insert(remote)
    }

    /**
     * The response body is ignored; the local row is removed only after the server reports that
     * the delete succeeded.
     */
    private fun handleSyncDeleteResult(local: ObsidianReport): (ObleZaApiResult<Report>) -> Unit  = { _ ->
        reportDao.delete(local.id)

    }

    /**
     * The local row is left untouched, so its requested action still stands after a failed call.
     */
    private fun handleSyncFailure(local: ObsidianReport): (Exception) -> Unit = {
        Log.e("failed to sync one:", it.message.toString())
        it.printStackTrace()
        ELog.e(
            OblezaException.Builder()
                .setTag("ReportSyncFailed")
                .setThrowable(it)
                .build()
        )
    }

    /**
     * The requested_action string is matched against each enum value's toString. A row whose
     * action matches none of the three is skipped. Create and update share handleSyncResult, so on
     * success the row is swapped for the server copy. A delete only drops the row.
     */
    internal suspend fun syncLocalChanges() {
        val pending = reportDao.getLocalPending()
        pending.forEach { local ->

            if (local.requested_action == OblezaPendingChange.CREATE.toString()) {
                val domainElement = ObsidianReport.toServer(local)
                client.reports.create(
                    params,
                    domainElement,
                    handleSyncResult(local),
                    handleSyncFailure(local)
                )
            }
            if (local.requested_action == OblezaPendingChange.UPDATE.toString()) {
                val domainElement = ObsidianReport.toServer(local)
                client.reports.update(
                    params,
                    domainElement,
                    handleSyncResult(local),
                    handleSyncFailure(local)
                )

            }
            if (local.requested_action == OblezaPendingChange.DELETE.toString()) {
                val domainElement = ObsidianReport.toServer(local)
                client.reports.delete(
                    params,
                    domainElement,
                    handleSyncDeleteResult(local),
                    handleSyncFailure(local)
                )
            }
        }
    }

    /**
     * Builds a report that carries only the given id, with every other field null, and sends it as
     * the read request. On success, handleSyncResult deletes the row with that id and inserts the
     * server copy.
     */
    suspend fun syncOne(id: Int) {
        val dummyObsidianReport = ObsidianReport(
            id, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null
        )


        client.reports.read(
            params,
            ObsidianReport.toServer(dummyObsidianReport),
            handleSyncResult(dummyObsidianReport),
            handleSyncFailure(dummyObsidianReport)
        )

    }

    suspend fun syncIndex() {
        // Unlike params, this takes credentials from the stored credentials row. The !! throws
        // when no credentials are saved, and synchronize catches that.
        val credentials = repo.db.credentialsDao().getCredentialsSync()!!.toObleZaCredentials()

        val serverConfig = repo.db.serverConfigDao().getServerConfig()
        val headers = hashMapOf<String, String>()
        // Limits the index request to the range reports=0-99.
        headers["Range"] = "reports=0-99"
        val indexParams = serverConfig!!.let {
            RequestParameters(
                headers,
                credentials,
                it.url,
                it.port,
                it.version
            )
        }
        // Inside onSuccess, the pending rows are read before deleteMissing runs, so the copies
        // handed to insertMissing are the ones taken before pruning. deleteMissing gets the set of
        // server ids, the server items are then inserted, and the pending rows are offered back
        // last. onError does nothing, so a failed index leaves the table as it was.
        client.reports.index(
            indexParams,
            onSuccess = { result ->
                // update db

                val pending = reportDao.getLocalPending()

                val remoteItems = ObsidianReport.fromServer(result)
                val ids = HashSet(remoteItems.map { it.id })
                reportDao.deleteMissing(ids)

                reportDao.insert(*remoteItems.toTypedArray())
                reportDao.insertMissing(pending)


            },
            onError = {

            }
        )

    }

    /**
     * Recomputed on every access, so each request reads the current server config and provider
     * credentials. It throws a null-pointer exception if no server config is stored.
     */
    private val params: RequestParameters
        get() = repo.db.serverConfigDao().getServerConfig()!!.let {
            client.defaultParams().copy(credentials = credentialProvider.credentials, url = it.url, port = it.port, version = it.version)
        }

    /**
     * Throws when result.data is null. Each nested object is turned into a Gson JSON tree, or null
     * when absent. The last four constructor arguments come from no server field: false, null, the
     * current time and 0.
     */
    fun ObsidianReport.Companion.fromServer(result: ObleZaApiResult<Report>): ObsidianReport {
        val data = result.data!!
        val location = if (data.location != null) Gson().toJsonTree(data.location).asJsonObject else null
        val riskAssessment = if (data.risk_assessment != null) Gson().toJsonTree(data.risk_assessment).asJsonObject else null
        val riskLevel = if (data.risk_level != null) Gson().toJsonTree(data.risk_level).asJsonObject else null
        val riskMatrixConfig = if (data.risk_matrix_config != null) Gson().toJsonTree(data.risk_matrix_config).asJsonObject else null
        return ObsidianReport(
            data.id,
            data.title,
            data.account_id,
            data.address,
            data.categories_title,
            data.comment_count,
            data.description,
            data.is_anonymous,
            data.is_hazard,
            data.iso_created_at,
            location,
            data.report_state_id,
            riskAssessment,
            data.risk_control_editable_by,
            data.risk_control_id,
            riskLevel,
            riskMatrixConfig,
            data.shape_id,
            data.updated_at,
            data.user_id,
            data.viewer_count,
            data.form_fields,
            false,
            null,
            Utils.getCurrentTime(),
            0
        )
    }

    /**
     * Both fromServer overloads erase to the same JVM signature because ObleZaApiResult's type
     * argument is lost, so this one needs a distinct JVM name.
     */
    @JvmName("fromServerList")
    fun ObsidianReport.Companion.fromServer(result: ObleZaApiResult<List<Report>>): List<ObsidianReport> {
        // Maps every server report with the same rules as the single-item overload. An empty list
        // gives an empty result, and a null data field throws.
        val data = result.data!!
        return data.map {
            val location = if (it.location != null) Gson().toJsonTree(it.location).asJsonObject else null
            val riskAssessment = if (it.risk_assessment != null) Gson().toJsonTree(it.risk_assessment).asJsonObject else null
            val riskLevel = if (it.risk_level != null) Gson().toJsonTree(it.risk_level).asJsonObject else null
            val riskMatrixConfig = if (it.risk_matrix_config != null) Gson().toJsonTree(it.risk_matrix_config).asJsonObject else null
            ObsidianReport(
                it.id,
                it.title,
                it.account_id,
                it.address,
                it.categories_title,
                it.comment_count,
                it.description,
                it.is_anonymous,
                it.is_hazard,
                it.iso_created_at,
                location,
                it.report_state_id,
                riskAssessment,
                it.risk_control_editable_by,
                it.risk_control_id,
                riskLevel,
                riskMatrixConfig,
                it.shape_id,
                it.updated_at,
                it.user_id,
                it.viewer_count,
                it.form_fields,
                false,
                null,
                Utils.getCurrentTime(),
                0
            )
        }
    }

    /**
     * The reverse of fromServer: JSON trees are parsed back into their API classes with Gson. The
     * four local-only trailing fields are not sent.
     */
    fun ObsidianReport.Companion.toServer(data: ObsidianReport): Report {
        val location = if (data.location != null) Gson().fromJson(data.location, Location::class.java) else null
        val riskAssessment = if (data.risk_assessment != null) Gson().fromJson(data.risk_assessment, RiskAssessment::class.java) else null
        val riskLevel = if (data.risk_level != null) Gson().fromJson(data.risk_level, RiskLevel::class.java) else null
        val riskMatrixConfig = if (data.risk_matrix_config != null) Gson().fromJson(data.risk_matrix_config, RiskMatrixConfig::class.java) else null
        return Report(
            data.id,
            data.title,
            data.account_id,
            data.address,
            data.categories_title,
            data.comment_count,
            data.description,
            data.is_anonymous,
            data.is_hazard,
            data.iso_created_at,
            location,
            data.report_state_id,
            riskAssessment,
            data.risk_control_editable_by,
            data.risk_control_id,
            riskLevel,
            riskMatrixConfig,
            data.shape_id,
            data.updated_at,
            data.user_id,
            data.viewer_count,
            data.form_fields
        )
    }

    companion object {
        /**
         * Being in the companion object, this one lock is shared by every ReportSync instance, so
         * overlapping synchronize calls run one after another.
         */
        val reportMutex = Mutex()
    }

}
