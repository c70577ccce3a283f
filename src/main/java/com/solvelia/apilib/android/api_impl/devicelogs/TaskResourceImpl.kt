/*
 * Turns each task call into one HTTP request. Create posts to the tasks collection, while read,
 * update and delete use GET, PATCH and DELETE on the path of the task's uuid. Listing hands the
 * collection path and a list type to ResourceFetcher. The four single-task calls share send, which
 * takes a client and base request from ApiClient for the given parameters, sets the method, URL
 * and JSON body, and reports the outcome to the success or error callback instead of returning or
 * throwing it.
 */
package com.solvelia.apilib.android.api_impl.devicelogs

import com.google.gson.reflect.TypeToken
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.ObleZaApiError
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.ObleZaApiStatus
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.resources.Task
import com.solvelia.apilib.android.api.resources.TaskResource
import com.solvelia.apilib.android.api_impl.ApiClient

import io.ktor.client.call.call
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.response.readText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.util.toMap

internal class TaskResourceImpl(private val api: ApiClient) : TaskResource {

    /**
     * Create posts to the bare collection path, so the uuid travels only in the JSON body; the
     * other three calls put it in the path.
     */
    override suspend fun create(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit) =
            send(HttpMethod.Post, "tasks", parameters, task, onSuccess, onError)

    override suspend fun read(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit) =
            send(HttpMethod.Get, "tasks/${task.uuid}", parameters, task, onSuccess, onError)

    override suspend fun update(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit) =
            send(HttpMethod.Patch, "tasks/${task.uuid}", parameters, task, onSuccess, onError)

    override suspend fun delete(parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit) =
            send(HttpMethod.Delete, "tasks/${task.uuid}", parameters, task, onSuccess, onError)

    /**
     * A named subclass keeps the List<Task> element type at run time, which Gson needs to parse a
     * JSON array into tasks rather than untyped maps.
     */
    private class TaskListTypeToken : TypeToken<List<Task>>()

    override suspend fun index(parameters: RequestParameters, onSuccess: (ObleZaApiResult<List<Task>>) -> Unit, onError: (Exception) -> Unit) =
            ResourceFetcher.fetch(api, "tasks", parameters, TaskListTypeToken(), onSuccess, onError)

    /**
     * Sends the task as the JSON body with its nulls, so a task marked incomplete sends completed_at
     * null (a read sends none). Any 2xx answer is a success whose data is the task in the answer's
     * body, or the task sent when the body is empty.
     */
    private suspend fun send(method: HttpMethod, path: String, parameters: RequestParameters, task: Task, onSuccess: (ObleZaApiResult<Task>) -> Unit, onError: (Exception) -> Unit) {
        try {
            val (client, requestBuilder) = api.client(parameters)
            // A fresh builder takes over the base request's settings, and the method, URL and body
            // below are then set on this fresh builder.
            val request = HttpRequestBuilder().takeFrom(requestBuilder)
            request.method = method
            // The path is appended to the base URL's encoded path as is, with no slash added
            // between them, e.g. tasks/ followed by the uuid.
            request.url(ApiClient.urlBuilder(parameters).apply { encodedPath += path }.build())
            if (method != HttpMethod.Get) {
                // The null-serializing Gson is built from the shared instance's settings, and the
                // shared instance is left as it was for parsing the answer below.
                request.body = TextContent(ApiClient.gson().newBuilder().serializeNulls().create().toJson(task), ContentType.Application.Json)
            }
            val response = client.call(request)
            val status = ObleZaApiStatus.statusForCode(response.response.status.value)
            val requestHeaders = response.request.headers.toMap()
            val responseHeaders = response.response.headers.toMap()
            // Any code from 200 to 299 counts as success, e.g. a 204; a 599 goes to the error
            // branch with its mapped status.
            if (response.response.status.value in 200..299) {
                val body = response.response.readText()
                // isBlank also treats a body of only whitespace as empty.
                val data = if (body.isBlank()) task else ApiClient.gson().fromJson(body, Task::class.java)
                onSuccess(ObleZaApiResult(data, status, requestHeaders, responseHeaders))
            } else {
                onError(ObleZaApiError(status, requestHeaders, responseHeaders))
            }
            response.response.close()
        } catch (e: Exception) {
            // The log gets a wrapped exception with the same message, while the caller's onError
            // gets the original one.
            ELog.e(OblezaException.Builder(message = e.message, cause = e).build())
            onError(e)
        }
    }
}
