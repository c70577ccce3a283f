package com.solvelia.apilib.android.api.requests

import com.solvelia.apilib.android.api.ObleZaCredentials

/**
 * One request's extra headers (a null value is not sent), its credentials, and the server: host,
 * port and API version.
 */
data class RequestParameters(
        val headers: Map<String, String?>,
        val credentials: ObleZaCredentials?,
        val url: String,
        val port: Int,
        val version: Int
)
