/*
 * Declares the suspend server calls for reports: create, read, update and delete of a single
 * report, and index for the whole list.
 */
package com.solvelia.apilib.android.api.resources

import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.RequestParameters

/**
 * Reports on the server. Each call ends in exactly one of its two callbacks.
 */
interface ReportResource {
    /**
     * Callers build parameters from defaultParams() and add their own server and credentials. On
     * success, the result's data may still be null.
     */
    suspend fun create(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit)
    suspend fun read(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit)
    /**
     * read, update and delete also take the whole Report, not only its id.
     */
    suspend fun update(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit)
    suspend fun delete(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit)
    /**
     * index takes no report; its success gets the list inside the result's nullable data.
     */
    suspend fun index(parameters: RequestParameters, onSuccess: (ObleZaApiResult<List<Report>>) -> Unit, onError: (Exception) -> Unit)
}
