/*
 * Saves a task sent from the Cordova side. The incoming JSON object is marked as a pending CREATE
 * change with a current modified_date, then converted with Gson into an ObsidianTask and passed to
 * the Tasks manager's create on an IO coroutine. The OK result is sent before that write runs.
 */
package com.solvelia.android.library.cordovaplugin.action.tasks

import com.google.gson.Gson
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

class Update : Action {
    override fun performAction(callBack: ActionCallBack?) {

        val args = callBack!!.args
        val activity = callBack.activity
        val task = args.getJSONObject(2)
        // These puts replace any values the caller sent under the same keys, and they run before
        // launch, so the coroutine serializes the marked object.
        task.put("requested_action", OblezaPendingChange.CREATE)
        task.put("local_changes_pending", true)
        task.put("modified_date", Utils.getCurrentTime())

        GlobalScope.launch(Dispatchers.IO) {
            val manager = Obsidian.getInstance(activity).Tasks()
            val obsidianTask = Gson().fromJson(task.toString(), ObsidianTask::class.java)
            manager.create(obsidianTask)
        }
        callBack.actionComplete(PluginResult(PluginResult.Status.OK))

    }

    override fun keepCallBack(): Boolean {
        return false
    }
}
