package com.solvelia.android.library.cordovaplugin.action.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.GsonBuilder
import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import com.solvelia.android.library.cordovaplugin.event.TasksUpdated
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray

class Index : Action {

  companion object {
    // The task list the last index observes; a later index observes in its place.
    private var observed: LiveData<List<ObsidianTask>>? = null
  }

  override fun keepCallBack(): Boolean {
    return true
  }

  override fun performAction(callBack: ActionCallBack?) {
    val args = callBack!!.args
    val activity = callBack.activity

    // Results go out as TasksUpdated events, not through the callback, while the activity is
    // started (on its return, the latest list); an empty list sends nothing.
    val observer = Observer<List<ObsidianTask>> { list ->
      if (list.isNotEmpty()) {
        val json = GsonBuilder().serializeNulls().create().toJson(list)
        TasksUpdated(activity, JSONArray(json)).send()
      }
    }

    GlobalScope.launch(Dispatchers.IO) {
      val data = Obsidian.getInstance(activity).Tasks().readAll()
      GlobalScope.launch(Dispatchers.Main) {
        observed?.removeObservers(activity)
        observed = data
        data.observe(activity, observer)
      }

      // Sync the tasks
      val sync = Obsidian.getInstance(activity).Tasks().TaskSync()
      sync.synchronize()
    }
  }
}
