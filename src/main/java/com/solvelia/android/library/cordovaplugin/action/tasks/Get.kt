package com.solvelia.android.library.cordovaplugin.action.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.GsonBuilder
import com.obleza.obsidian.Obsidian
import com.obleza.obsidian.store.resources.ObsidianTask
import com.solvelia.android.library.cordovaplugin.Action
import com.solvelia.android.library.cordovaplugin.ActionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.cordova.PluginResult
import org.json.JSONObject

class Get : Action {

  override fun keepCallBack(): Boolean {
    return true
  }

  override fun performAction(callBack: ActionCallBack?) {
    val args = callBack!!.args
    val activity = callBack.activity
    // Argument 2 must be a JSON object holding a "uuid" string, or getJSONObject/getString throws.
    val params = args.getJSONObject(2)

    lateinit var data: LiveData<ObsidianTask>
    lateinit var observer: Observer<ObsidianTask>
    observer = Observer<ObsidianTask> {
      // Null or untitled emissions are dropped, so nothing is sent until a titled task arrives;
      // the first titled one is the answer, and the observer then leaves.
      if (it != null && it.title != null) {
        val json = GsonBuilder().serializeNulls().create().toJson(it)
        callBack.actionComplete(PluginResult(PluginResult.Status.OK, JSONObject(json)))
        data.removeObserver(observer)
      }
    }

    GlobalScope.launch(Dispatchers.IO) {
      // Read the task with the given uuid
      data = Obsidian.getInstance(activity).Tasks().readOne(params.getString("uuid"))
      GlobalScope.launch(Dispatchers.Main) {
        // observeForever must be called on the main thread, hence the hop from IO.
        data.observeForever(observer)
      }
    }
  }
}
