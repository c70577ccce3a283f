/*
 * Implements ObsidianApi by delegating to the repository. auth stores the given credentials
 * through the credentials DAO, and the two accessors return the repository's task and report
 * managers, which are built on first use.
 */
package com.obleza.obsidian.obsidian_api_impl

import android.content.Context
import com.obleza.obsidian.ObsidianApi
import com.obleza.obsidian.ReportManager
import com.obleza.obsidian.TaskManager
import com.obleza.obsidian.store.ObsidianDbRepository
import com.solvelia.apilib.android.api.ObleZaCredentials

 internal class ApiImpl(val db: ObsidianDbRepository,
                        val context: Context) : ObsidianApi {


     override fun auth(credentials: ObleZaCredentials) {
         db.db.credentialsDao().setCredentials(credentials)
     }

     override fun Tasks(): TaskManager {
         return db.taskManager
     }

     override fun Reports(): ReportManager {
         return db.reportManager
     }

 }
