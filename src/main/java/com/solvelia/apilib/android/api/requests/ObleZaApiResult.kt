package com.solvelia.apilib.android.api.requests

/**
 * A successful answer. data is what the server sent back, or what was sent when its answer had no
 * body.
 */
class ObleZaApiResult<T>(
        val data: T?,
        val statusCode: ObleZaApiStatus,
        val requestHeaders: Map<String, List<String>>,
        responseHeaders: Map<String, List<String>>
) {
    /**
     * Looked up by name in any case, as HTTP header names are: "Etag" finds an "ETag" header.
     */
    val responseHeaders: Map<String, List<String>> = responseHeaders.toSortedMap(String.CASE_INSENSITIVE_ORDER)
}
