/*
 * Reverses a completion for one task by sending the Obsidian Tasks manager a partial ObsidianTask
 * that carries only the uuid from the third Cordova argument, the MARK_INCOMPLETE request, a
 * pending-change flag and a fresh modified_date. The write runs on a GlobalScope IO coroutine
 * while the calling thread returns OK at once.
 */
package com.solvelia.android.library.cordovaplugin.action.tasks

import android.util.Log
import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.obleza.obsidian.utils.Utils
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.cordova.PluginResult

class Markincomplete : Action {
    override fun performAction(callBack: ActionCallBack?) {
        Log.e("markIncomplete", "markingincomplete")
        val args = callBack!!.args
        // Throws here if index 2 is missing or is not a JSON object; a missing "uuid" key throws
        // later, inside the coroutine.
        val task = args.getJSONObject(2)
        val activity = callBack.activity

        // GlobalScope is not tied to the activity, so the update can still run after this method
        // and the calling screen have finished.
        GlobalScope.launch(Dispatchers.IO) {

            // completed_at stays null here, so only modified_date records when the change was
            // made.
            val obsidianTask = ObsidianTask(
                    uuid = task.getString("uuid"),
                    assignee_id = null,
                    client_created_at = null,
                    completed_at = null,
                    creator_id = null,
                    description = null,
                    report_id = null,
                    title = null,
                    etag = null,
                    local_changes_pending = true,
                    requested_action = OblezaPendingChange.MARK_INCOMPLETE.toString(),
                    modified_date = Utils.getCurrentTime(),
                    retry_count = 0
            )
            Obsidian.getInstance(activity).Tasks().update(obsidianTask)
        }

        // Reports success as soon as the coroutine is launched, not when update has finished.
        callBack.actionComplete(PluginResult(PluginResult.Status.OK))


    }

    override fun keepCallBack(): Boolean {
        return false
    }
}
