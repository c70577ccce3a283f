/*
 * Declares the suspend server calls for tasks: create, read, update or delete one Task, and index
 * to fetch all of them.
 */
package com.solvelia.apilib.android.api.resources

import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.RequestParameters

/**
 * Tasks on the server, by uuid. Each call ends in exactly one of its two callbacks.
 */
interface TaskResource {
    /**
     * Callers build parameters from defaultParams() and add their own server and credentials. On
     * success, the result's data may still be null.
     */
    suspend fun create(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit)
    suspend fun read(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit)
    suspend fun update(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit)
    suspend fun delete(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit)
    /**
     * index takes no task; its success gets the list inside the result's nullable data.
     */
    suspend fun index(parameters: RequestParameters, onSuccess: (ObleZaApiResult<List<Task>>) -> Unit, onError: (Exception) -> Unit)
}
