/*
 * Holds the shared ObsidianDatabase and builds the task and report managers on first use. Each
 * manager wires its DAO to a sync object, which gets the ObleZa client, this repository and a
 * credentials provider backed by the credentials DAO. getInstance returns one process-wide
 * repository behind a double-checked lock. Because the constructor is protected, other code must
 * go through getInstance or a subclass.
 */
package com.obleza.obsidian.store

import android.content.Context
import com.obleza.obsidian.ReportManager
import com.obleza.obsidian.TaskManager
import com.obleza.obsidian.sync.CredentialsProviderImpl
import com.obleza.obsidian.sync.resources.ReportSync
import com.obleza.obsidian.sync.resources.TaskSync
import com.solvelia.apilib.android.api.ObleZaClientService

open class ObsidianDbRepository protected constructor(val context: Context,
                                                               val db: ObsidianDatabase = ObsidianDatabase.getDatabase(context)) {

    val taskManager : TaskManager by lazy{
        TaskManagerImpl(db.taskDao(), TaskSync(ObleZaClientService.getService().getClient(), this, CredentialsProviderImpl(db.credentialsDao())))
    }


    val reportManager : ReportManager by lazy{
        ReportManagerImpl(db.reportDao(), ReportSync(ObleZaClientService.getService().getClient(), this, CredentialsProviderImpl(db.credentialsDao())))
    }

    companion object {
        @Volatile private var instance: ObsidianDbRepository? = null

        @JvmStatic
        fun getInstance(context: Context): ObsidianDbRepository =
            instance ?: synchronized(this) {
                instance ?: ObsidianDbRepository(context).also { instance = it }
            }
    }

}
