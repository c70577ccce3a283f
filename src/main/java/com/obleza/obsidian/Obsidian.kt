package com.obleza.obsidian

import android.content.Context
import com.obleza.obsidian.obsidian_api_impl.ApiFactory

/**
 * Entry point: the local store of tasks and reports and their sync with the server.
 */
class Obsidian {
    companion object {
        fun getInstance(context: Context): ObsidianApi = ApiFactory.getObsidian(context)
    }
}
