/*
 * Replies once with every stored task whose local changes are still pending, as a JSON array. The
 * full list is read on an IO coroutine and then observed on the main thread. The observer filters
 * the list, replies and removes itself, so only the first emission counts.
 */
package com.solvelia.android.library.cordovaplugin.action.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.cordova.PluginResult
import org.json.JSONArray

class Getpendingsync : Action {

  override fun keepCallBack(): Boolean {
    return false
  }

  override fun performAction(callBack: ActionCallBack?) {
    val args = callBack!!.args
    val activity = callBack.activity

    lateinit var data: LiveData<List<ObsidianTask>>
    lateinit var observer: Observer<List<ObsidianTask>>
    observer = Observer<List<ObsidianTask>> { list ->
      // Only tasks with local changes still waiting to be synced
      val outList = mutableListOf<ObsidianTask>()
      list.forEach {
        if (it.local_changes_pending == true) {
          outList.add(it)
        }
      }
      // Plain Gson drops null fields, unlike Get and Index. An empty filter result still replies
      // with an empty array.
      val json = JSONArray(Gson().toJson(outList))

      callBack.actionComplete(PluginResult(PluginResult.Status.OK, json))
      // Answered once: later changes to the store reach no finished call.
      data.removeObserver(observer)
    }

    GlobalScope.launch(Dispatchers.IO) {
      data = Obsidian.getInstance(activity).Tasks().readAll()
      // observeForever must run on the main thread, and data is already assigned before this
      // launch.
      GlobalScope.launch(Dispatchers.Main) {
        data.observeForever(observer)
      }
    }
  }
}
