package com.obleza.obsidian

import com.solvelia.apilib.android.api.ObleZaCredentials

interface ObsidianApi {
    /**
     * Stores the credentials every later sync signs its requests with.
     */
    fun auth(credentials: ObleZaCredentials)

    fun Tasks(): TaskManager

    fun Reports(): ReportManager
}
