/*
 * Pushes locally pending task changes to the server, then rebuilds the local task table from the
 * server's index, both under one companion Mutex. Each pending row's requested_action picks
 * create, update or delete on client.tasks. The callbacks then replace the row with the server
 * copy, remove it, or re-store it with a fresh modified_date on failure. syncIndex deletes rows
 * the server no longer lists and inserts the server rows. It then passes the pending rows captured
 * beforehand to insertMissing. Extension converters map between ObsidianTask rows and the API
 * Task, and conflicts go to RemoteRulesConflictStrategy.
 */
package com.obleza.obsidian.sync.resources

import android.util.Log
import com.obleza.obsidian.store.ObsidianDbRepository
import com.obleza.obsidian.store.dao.TaskDao
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.obleza.obsidian.store.resources.toObleZaCredentials
import com.obleza.obsidian.sync.CredentialsProvider
import com.obleza.obsidian.utils.Utils
import com.solvelia.apilib.android.api.ObleZaClient
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.resources.Task
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

const val TAG = "TaskSync"

class TaskSync(
    client: ObleZaClient,
    repo: ObsidianDbRepository,
    credentialProvider: CredentialsProvider
) : ResourceSync<ObsidianTask>(client, repo, credentialProvider) {

    companion object {
        /**
         * Living in the companion, this lock is shared by every TaskSync instance, so overlapping
         * synchronize calls run one after another.
         */
        val taskMutex = Mutex()
    }

    val taskDao: TaskDao = repo.db.taskDao()
    val conflictStrategy : ConflictStrategy<ObsidianTask> = RemoteRulesConflictStrategy<ObsidianTask>()

    override suspend fun synchronize() {

        // Any exception thrown inside is logged and dropped, such as the !! on a missing
        // credentials or server config row; withLock still releases the mutex.
        try {
            taskMutex.withLock {
                syncLocalChanges()
                syncIndex()
            }
        } catch (e : Exception) {
            Log.e(TAG, "Error syncing Tasks: " + e.localizedMessage)
            Log.w(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * Each row is matched on its requested_action string against the enum's toString. A row whose
     * action is null or matches none of the five is skipped and stays pending. Both mark actions
     * send the full task through update, the same as UPDATE.
     */
    internal suspend fun syncLocalChanges() {
        val tasks = taskDao.getLocalPending()
        for(task in tasks) {


                    if(task.requested_action == OblezaPendingChange.CREATE.toString()) {
                        client.tasks.create(params, ObsidianTask.toServer(task), handleSyncResult(task), handleSyncFailure(task))
                    } else if (task.requested_action == OblezaPendingChange.UPDATE.toString()) {
                        client.tasks.update(params, ObsidianTask.toServer(task), handleSyncResult(task), handleSyncFailure(task))
                    } else if (task.requested_action == OblezaPendingChange.MARK_INCOMPLETE.toString()) {
                        client.tasks.update(params, ObsidianTask.toServer(task), handleSyncResult(task), handleSyncFailure(task))
                    } else if (task.requested_action == OblezaPendingChange.MARK_COMPLETE.toString()) {
                        client.tasks.update(params, ObsidianTask.toServer(task), handleSyncResult(task), handleSyncFailure(task))
                    } else if (task.requested_action == OblezaPendingChange.DELETE.toString()) {
                        // Delete has its own result handler, which drops the local row by the
                        // local uuid and ignores the result body.
                        client.tasks.delete(params, ObsidianTask.toServer(task), handleSyncDeleteResult(task), handleSyncFailure(task))
                    }
        }
    }
    private fun handleSyncDeleteResult(local: ObsidianTask): (ObleZaApiResult<Task>) -> Unit = {  result ->
        repo.db.taskDao().delete(local.uuid)
    }
    /**
     * The task is re-stored unchanged except for modified_date, which is stamped with the current
     * time. retry_count is not changed here. A null uuid throws.
     */
    private fun handleSyncFailure(local: ObsidianTask): (Exception) -> Unit  = {
        val obsidianTask: ObsidianTask = ObsidianTask(
            uuid = local.uuid!!,
            assignee_id = local.assignee_id,
            client_created_at = local.client_created_at,
            completed_at = local.completed_at,
            creator_id = local.creator_id,
            description = local.description,
            report_id = local.report_id,
            title = local.title,
            etag = local.etag,
            local_changes_pending = local.local_changes_pending,
            requested_action = local.requested_action,
            retry_count = local.retry_count,
            modified_date = Utils.getCurrentTime()
        )
        repo.db.taskDao().insert(obsidianTask)
        ELog.e(OblezaException.Builder().setTag("taskSyncFailed").setThrowable(it).build())

    }

    /**
     * The server copy replaces the local row: delete, then insert under the server uuid.
     * fromServer has already cleared the pending flag, requested_action and retry_count.
     */
    private fun handleSyncResult(local: ObsidianTask): (ObleZaApiResult<Task>) -> Unit = {  result ->
        val obsidianTask: ObsidianTask = ObsidianTask.fromServer(result)
        repo.db.taskDao().delete(obsidianTask.uuid)
        repo.db.taskDao().insert(obsidianTask)
    }

    /**
     * Etags from a read are compared. With no remote etag nothing happens. Equal etags push the
     * local copy with empty callbacks. Different etags, or a null local etag, go to
     * conflictStrategy, which writes the server copy locally.
     */
    protected suspend fun handleLocalSyncReadResult(local: ObsidianTask): (ObleZaApiResult<Task>) -> Unit = {  result ->
        val remote: ObsidianTask = ObsidianTask.fromServer(result)
        if (remote.etag != null) {
            if(remote.etag!!.equals(local.etag)) {
                runBlocking {
                    client.tasks.update(params, ObsidianTask.toServer(local), {
                    }, {

                    })
                }
            } else {
                conflictStrategy.onConflict(local, remote, repo, this)
            }

        }

    }

    /**
     * Only uuid is set because toServer needs it to address the read; the result then replaces the
     * local row through handleSyncResult.
     */
    suspend fun syncOne(uuid: String) {
        val task = ObsidianTask(
            uuid = uuid,
            assignee_id = null,
            client_created_at = null,
            completed_at = null,
            creator_id = null,
            description = null,
            report_id = null,
            title = null,
            etag = null,
            local_changes_pending = false,
            requested_action = null,
            modified_date = null,
            retry_count = 0
        )

        client.tasks.read(
            params,
            ObsidianTask.toServer(task),
            handleSyncResult(task),
            handleSyncFailure(task)
        )
    }

    suspend fun syncIndex() {
        // Credentials here come from the stored row, while requests built through params take them
        // from credentialProvider.
        val creds = repo.db.credentialsDao().getCredentialsSync()!!.toObleZaCredentials()
        val serverConfig =  repo.db.serverConfigDao().getServerConfig()!!

        val headers = HashMap<String, String?>()
        // Asks for the 0-99 span of the custom tasks range unit, so one index call covers only
        // that span.
        headers.put("Range", "tasks=0-99")
        val indexParams = RequestParameters(headers, creds, serverConfig.url, serverConfig.port, serverConfig.version)

        client.tasks.index(
            indexParams, {
                // handle success
                val existingPending: List<ObsidianTask> = repo.db.taskDao().getLocalPending()

                // existingPending was read before these writes. Pending rows removed by
                // deleteMissing or overwritten by server copies can then be handed to
                // insertMissing afterwards.
                val remoteTasks = ObsidianTask.fromServer(it)
                val taskSet: Set<String> = HashSet( remoteTasks.map { it.uuid })
                repo.db.taskDao().deleteMissing( taskSet )
                repo.db.taskDao().insert(
                    *(remoteTasks.toTypedArray())
                )

                repo.db.taskDao().insertMissing(existingPending)
            }, {
            }
        )
    }
    /**
     * The getter rebuilds the parameters on every access, so each request picks up the provider's
     * current credentials and the stored server.
     */
    protected val params: RequestParameters
        get() {
            val baseParams = client.defaultParams()
            val serverConfig = repo.db.serverConfigDao().getServerConfig()!!
            // copy keeps every other default from the client and swaps in only credentials and the
            // server address; the !! throws if no server config is stored.
            return baseParams.copy(credentials = credentialProvider.credentials, url = serverConfig.url, port = serverConfig.port, version = serverConfig.version)
        }

    override suspend fun forceOverwriteLocal(item: ObsidianTask) {
        taskDao.insert(item)
    }

    override suspend fun forceOverwriteRemote(item: ObsidianTask) {
        // Intentionally a no-op for tasks.
    }

    /**
     * Requires a body and a uuid, both !!. Every Etag header value is joined with ", ", so a
     * single value abc gives etag abc and a missing header gives null. The pending markers are
     * reset and modified_date is stamped now.
     */
    fun ObsidianTask.Companion.fromServer(result: ObleZaApiResult<Task>): ObsidianTask {
        val data = result.data!!
        val etag = result.responseHeaders["Etag"]?.joinToString()
        return ObsidianTask(
            uuid = data.uuid!!,
            assignee_id = data.assignee_id,
            client_created_at = Utils.stringFromDate(data.client_created_at),
            completed_at = Utils.stringFromDate(data.completed_at),
            creator_id = data.creator_id,
            description = data.description,
            report_id = data.report_id,
            title = data.title,
            etag = etag,
            local_changes_pending = false,
            requested_action = null,
            modified_date = Utils.getCurrentTime(),
            retry_count = 0
        )
    }

    @JvmName("fromServerList")
    fun ObsidianTask.Companion.fromServer(result: ObleZaApiResult<List<Task>>): List<ObsidianTask> {
        // The one response Etag is copied onto every task in the list, so each row carries the
        // collection's etag, not a per-task one.
        val data = result.data!!
        val etag = result.responseHeaders["Etag"]?.joinToString()
        return data.map { task ->
            ObsidianTask(
                uuid = task.uuid!!,
                assignee_id = task.assignee_id,
                client_created_at = Utils.stringFromDate(task.client_created_at),
                completed_at = Utils.stringFromDate(task.completed_at),
                creator_id = task.creator_id,
                description = task.description,
                report_id = task.report_id,
                title = task.title,
                etag = etag,
                local_changes_pending = false,
                requested_action = null,
                modified_date = Utils.getCurrentTime(),
                retry_count = 0
            )
        }
    }

    /**
     * Only the synced fields are sent; etag, pending flag, requested_action, retry_count and
     * modified_date stay local. Task is built positionally, so argument order matters. Stored date
     * strings are parsed back with Utils.stringToDate.
     */
    fun ObsidianTask.Companion.toServer(data: ObsidianTask): Task {
        val uuid = data.uuid!!
        val assigneeId = data.assignee_id
        val clientCreatedAt = Utils.stringToDate(data.client_created_at)
        val completedAt = Utils.stringToDate(data.completed_at)
        val creatorId = data.creator_id
        val description = data.description
        val reportId = data.report_id
        val title = data.title
        return Task(reportId, uuid, creatorId, clientCreatedAt, title, description, assigneeId, completed_at = completedAt)
    }

}
