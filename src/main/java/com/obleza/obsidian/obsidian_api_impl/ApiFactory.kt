/*
 * Lazily creates one process-wide ObsidianApi, an ApiImpl over the shared ObsidianDbRepository. A
 * volatile field is read without locking, and a synchronized block rechecks it before creating the
 * instance.
 */
package com.obleza.obsidian.obsidian_api_impl

import android.content.Context
import com.obleza.obsidian.ObsidianApi
import com.obleza.obsidian.store.ObsidianDbRepository

class ApiFactory {
    companion object {
        @Volatile private var instance: ObsidianApi? = null

        fun getObsidian(context: Context): ObsidianApi {
            if (instance != null){
                return instance!!
            }

            return synchronized(this){
                val db = ObsidianDbRepository.getInstance(context)

                // The recheck stops two threads that both saw null from building two instances.
                instance = instance ?: ApiImpl(
                        db,
                        context)
                return instance!!
            }

        }
    }
}
