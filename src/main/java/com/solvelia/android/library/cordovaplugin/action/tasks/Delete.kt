/*
 * Cordova action that queues a task deletion by uuid, then runs a full task sync so the DELETE is
 * pushed to the server. All work runs on an IO coroutine, nothing is reported back, and the
 * callback is not kept.
 */
package com.solvelia.android.library.cordovaplugin.action.tasks

import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class Delete : Action {

    override fun keepCallBack() = false

    override fun performAction(callBack: ActionCallBack?) {
        val taskJSON = callBack!!.args.getJSONObject(2)
        val activity = callBack.activity
        GlobalScope.launch(Dispatchers.IO) {
            val uuid = taskJSON.getString("uuid")

            // Arguments follow ObsidianTask's field order: the eight nulls cover assignee_id
            // through etag. Then come local_changes_pending false, requested_action DELETE,
            // modified_date null and retry_count 0.
            val task = ObsidianTask(
                uuid, null, null, null, null, null,
                null, null, null, false, OblezaPendingChange.DELETE.toString(), null, 0
            )

            val taskManager = Obsidian.getInstance(activity).Tasks()

            taskManager.delete(task)

            val taskSync = Obsidian.getInstance(activity).Tasks().TaskSync()

            // synchronize takes the shared task mutex and logs its own failures, so this runs
            // after any sync already in progress.
            taskSync.synchronize()
        }
    }
}
