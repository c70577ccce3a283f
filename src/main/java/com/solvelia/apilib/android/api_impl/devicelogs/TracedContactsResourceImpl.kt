/*
 * Posts traced contacts to the "traced_contacts" endpoint and reports the outcome through
 * callbacks instead of a return value. The HTTP client and base request come from ApiClient for
 * the given parameters, and the URL is built from ApiClient.urlBuilder. The response status is
 * mapped to an ObleZaApiStatus, which decides whether onSuccess or onError runs. Exceptions raised
 * while sending or handling the call are logged through ELog and passed to onError.
 */
package com.solvelia.apilib.android.api_impl.devicelogs

import android.util.Log
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiError
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.ObleZaApiStatus
import com.solvelia.apilib.android.api.resources.TracedContacts
import com.solvelia.apilib.android.api.resources.TracedContactsResource
import com.solvelia.apilib.android.api_impl.ApiClient
import io.ktor.client.call.call
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.response.readBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.util.toMap

class TracedContactsResourceImpl(private val api: ApiClient) : TracedContactsResource {
    /**
     * Suspends for the network call, and the callbacks run inside that call.
     */
    override suspend fun create(
            parameters: RequestParameters,
            tracedContacts: TracedContacts?,
            onSuccess: (ObleZaApiResult<TracedContacts>) -> Unit,
            onError: (Exception) -> Unit
    ) {
        try {
            val (client, requestBuilder) = api.client(parameters)
            // A null tracedContacts yields no body, so the request then goes out with neither a
            // body nor a JSON content type.
            val jsonBody = tracedContacts?.let { ApiClient.gson().toJsonTree(it) }

            client.call(
                    HttpRequestBuilder().takeFrom(requestBuilder).apply {
                        method = HttpMethod.Post

                        val url = ApiClient.urlBuilder(parameters)
                        // The segment is appended with no separator, so the base path must already
                        // end in "/"; for example, "/api/" becomes "/api/traced_contacts".
                        url.encodedPath += "traced_contacts"
                        url(url.build())

                        if (jsonBody != null) {
                            contentType(ContentType.Application.Json)
                            body = jsonBody
                        }
                    }
            ).apply {
                val httpState = ObleZaApiStatus.statusForCode(response.status.value)

                when (httpState) {
                    // Only CREATED parses the response body into a TracedContacts.
                    ObleZaApiStatus.CREATED -> {
                        val result =
                                ObleZaApiResult(
                                        receive<TracedContacts>(),
                                        httpState,
                                        request.headers.toMap(),
                                        response.headers.toMap()
                                )
                        onSuccess(result)
                    }
                    // No body is read here; the submitted contacts are passed back
                    ObleZaApiStatus.ACCEPTED, ObleZaApiStatus.OTHER_200 -> {
                        onSuccess(
                                ObleZaApiResult(
                                        tracedContacts,
                                        httpState,
                                        request.headers.toMap(),
                                        response.headers.toMap()
                                )
                        )
                    }
                    ObleZaApiStatus.OTHER_400 -> {
                        Log.e("sending error", response.readBytes().toString())
                        onError(ObleZaApiError(httpState, request.headers.toMap(), response.headers.toMap()))
                    }
                    else -> {
                        onError(ObleZaApiError(httpState, request.headers.toMap(), response.headers.toMap()))
                    }
                }
                // The response is closed only after the chosen callback has returned.
                response.close()
            }
        } catch (ex: Exception) {
            // The wrapper keeps the original message when there is one, but onError receives the
            // original exception, not the wrapper.
            ELog.e(
                    if (ex.message != null) OblezaException.Builder(cause = ex, message = ex.message!!).build()
                    else OblezaException.Builder(cause = ex).build()
            )
            onError(ex)
        }
    }
}
