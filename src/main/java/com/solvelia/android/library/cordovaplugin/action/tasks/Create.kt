/*
 * Cordova action that marks the JSON record at argument index 2 as a pending CREATE and copies
 * client_created_at into modified_date. It then hands the record to the Obsidian task manager on
 * an IO coroutine. OK is reported at once, before the background create runs, and the callback is
 * kept.
 */
package com.solvelia.android.library.cordovaplugin.action.tasks

import com.google.gson.Gson
import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.obleza.obsidian.store.resources.OblezaPendingChange
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.cordova.PluginResult

class Create : Action {

    override fun keepCallBack() = true

    override fun performAction(callBack: ActionCallBack?) {

        val args = callBack!!.args
        val activity = callBack.activity
        val record = args.getJSONObject(2)

        record.put("requested_action", OblezaPendingChange.CREATE.toString())
        record.put("local_changes_pending", true)
        // getString throws if client_created_at is absent, before anything is launched.
        record.put("modified_date", record.getString("client_created_at"))
        GlobalScope.launch(Dispatchers.IO) {

            val taskManager = Obsidian.getInstance(activity).Tasks()
            // Gson maps JSON keys to fields by name, so the keys put above must match
            // ObsidianTask's field names.
            val task = Gson().fromJson(record.toString(), ObsidianTask::class.java)
            taskManager.create(task)

        }
        callBack.actionComplete(PluginResult(PluginResult.Status.OK))

    }


}
