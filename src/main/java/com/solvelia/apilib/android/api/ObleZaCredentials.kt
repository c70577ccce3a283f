package com.solvelia.apilib.android.api

/**
 * What the API client signs its requests with. A null team id sends no team header.
 */
data class ObleZaCredentials(
        val apiKey: String,
        val installationId: String,
        val appId: String,
        val teamId: String?,
        val clientUuid: String?
)
