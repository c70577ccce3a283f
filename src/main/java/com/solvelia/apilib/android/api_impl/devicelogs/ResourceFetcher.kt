/*
 * Performs a GET request against the API and passes the outcome to callbacks instead of returning
 * it. The request starts from what ApiClient.client builds for the parameters. It gets a URL
 * rebuilt from the parameters with the path appended, and is sent through the client paired with
 * it. An OK status parses the UTF-8 body with Gson into a list, using the type token. Any other
 * status goes to onError as an ObleZaApiError, and any exception is logged and then passed to
 * onError.
 */
package com.solvelia.apilib.android.api_impl.devicelogs

import com.google.gson.reflect.TypeToken
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiError
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.ObleZaApiStatus
import com.solvelia.apilib.android.api.resources.ObleZaDatum
import com.solvelia.apilib.android.api_impl.ApiClient

import io.ktor.client.call.call
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.util.toByteArray
import io.ktor.util.toMap

internal class ResourceFetcher {
    companion object {
        /**
         * Fetch a list of resources from API at a given path
         */
        suspend inline fun <reified T : ObleZaDatum> fetch(
                client: ApiClient,
                path: String,
                parameters: RequestParameters,
                typeToken: TypeToken<List<T>>,
                onSuccess: (ObleZaApiResult<List<T>>) -> Unit,
                onError: (Exception) -> Unit
        ) {
            try {
                // Build request
                val method = HttpMethod.Get
                // The destructured client shadows the parameter, so the request is sent with the
                // client that ApiClient.client returns.
                val (client, request) = client.client(parameters)
                // takeFrom copies the prepared request first, and then the method and URL are
                // overwritten on the copy.
                val requestBuilder = HttpRequestBuilder().takeFrom(request).apply {
                    this.method = method
                    // encodedPath is appended without a separator or encoding, so a base path
                    // "/v1" plus path "logs" gives "/v1logs".
                    url(ApiClient.RequestHelpers.urlBuilder(parameters).apply { encodedPath += path }.build())
                }

                // Send request
                val resp = client.call(requestBuilder)

                // Process response
                val status = ObleZaApiStatus.statusForCode(resp.response.status.value)
                when (status) {
                    ObleZaApiStatus.OK -> {
                        // Gson cannot recover List<T> from a class alone, so the type token
                        // supplies the generic type.
                        val data: List<T> = ApiClient.RequestHelpers.gson().fromJson(
                                resp.response.content.toByteArray().toString(Charsets.UTF_8), typeToken.type
                        )
                        onSuccess(
                                ObleZaApiResult(data, status, resp.request.headers.toMap(), resp.response.headers.toMap())
                        )
                    }
                    else -> onError(ObleZaApiError(status, resp.request.headers.toMap(), resp.response.headers.toMap()))
                }

                // Cleanup
                resp.response.close()
            } catch (e: Exception) {
                // The message is carried over when present; otherwise only the cause is wrapped.
                ELog.e(
                        (e.message?.let { OblezaException.Builder(message = it, cause = e) }
                                ?: OblezaException.Builder(cause = e)).build()
                )
                // Exceptions thrown from onSuccess also land here, so onError can run after
                // onSuccess.
                onError(e)
            }
        }
    }
}
