package com.solvelia.apilib.android.api.requests

/**
 * An answer whose status is not a success.
 */
class ObleZaApiError(
        val statusCode: ObleZaApiStatus,
        val requestHeaders: Map<String, List<String>>,
        val responseHeaders: Map<String, List<String>>
) : Exception("Server answered $statusCode")
