/*
 * Sends one device info log to the API as a POST and turns the response status into a call to
 * either the success or the error callback. The create method starts from the base request the
 * ApiClient supplies for the given parameters, then sets the method, the target path and, when a
 * log is given, a JSON body. A CREATED reply is decoded into a DeviceInfoLog using type
 * information read from the nested TypeToken subclass. ACCEPTED and OTHER_200 hand back the log
 * that was sent, and every other status produces an ObleZaApiError. Exceptions are logged through
 * ELog and then passed to onError.
 */
package com.solvelia.apilib.android.api_impl.devicelogs

import android.util.Log

import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiError
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.ObleZaApiStatus
import com.solvelia.apilib.android.api.resources.DeviceInfoLog
import com.solvelia.apilib.android.api.resources.DeviceInfoLogsResource
import com.solvelia.apilib.android.api_impl.ApiClient

import com.google.gson.reflect.TypeToken
import io.ktor.client.call.TypeInfo
import io.ktor.client.call.call
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.response.readBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.util.toMap

import java.lang.reflect.ParameterizedType

/**
 * Every request this class makes gets its HTTP client and starting request from this ApiClient.
 */
class DeviceInfoLogsImpl(private val api: ApiClient) : DeviceInfoLogsResource {

    /**
     * Create device info logs
     *
     * @param parameters API request parameters
     * @param log Device info logs to send
     * @param onSuccess A callback to execute if the device info logs was successfully sent
     * @param onError A callback to execute on error while sending device info logs
     */
    override suspend fun create(
            parameters: RequestParameters,
            log: DeviceInfoLog?,
            onSuccess: (ObleZaApiResult<DeviceInfoLog>) -> Unit,
            onError: (Exception) -> Unit
    ) {
        try {
            val method = HttpMethod.Post
            // The pair returned for these parameters provides the client to execute with and the
            // base request whose settings the new builder starts from.
            val (client, baseRequest) = api.client(parameters)
            // A null log leaves the body null, so the request goes out with no body and no JSON
            // content type.
            val body = log?.let { ApiClient.RequestHelpers.gson().toJsonTree(it) }
            val request = HttpRequestBuilder().takeFrom(baseRequest).apply {
                this.method = method
                url(ApiClient.RequestHelpers.urlBuilder(parameters).apply {
                    // The segment is appended with no separator, so a path such as "/api/" becomes
                    // "/api/device_info_logs", while a path with no trailing slash would be joined
                    // straight onto its last segment.
                    encodedPath = encodedPath + "device_info_logs"
                }.build())
                if (body != null) {
                    contentType(ContentType.Application.Json)
                    this.body = body
                }
            }
            client.call(request).also { call ->
                val statusCode =
                        ObleZaApiStatus.statusForCode(call.response.status.value)

                // The raw status code is first mapped to an ObleZaApiStatus, and only CREATED
                // reads a decoded body.
                when (statusCode) {
                    ObleZaApiStatus.CREATED -> {
                        // The Java type is the superclass type argument of DeviceInfoLogTypeToken,
                        // which is DeviceInfoLog, so receive decodes the response body into that
                        // class.
                        val type = TypeInfo(
                                DeviceInfoLog::class,
                                (DeviceInfoLogTypeToken().javaClass.genericSuperclass
                                        as ParameterizedType).actualTypeArguments.first()
                        )
                        onSuccess(
                                ObleZaApiResult(
                                        data = call.receive(type) as DeviceInfoLog,
                                        statusCode = statusCode,
                                        requestHeaders = call.request.headers.toMap(),
                                        responseHeaders = call.response.headers.toMap()
                                )
                        )
                    }
                    // The response body is not read here, and the result carries the log that was
                    // sent, which can be null.
                    ObleZaApiStatus.ACCEPTED -> {
                        onSuccess(
                                ObleZaApiResult(
                                        data = log,
                                        statusCode = statusCode,
                                        requestHeaders = call.request.headers.toMap(),
                                        responseHeaders = call.response.headers.toMap()
                                )
                        )
                    }
                    // This case is handled the same way as ACCEPTED: no body is decoded and the
                    // sent log is echoed back.
                    ObleZaApiStatus.OTHER_200 -> {
                        onSuccess(
                                ObleZaApiResult(
                                        data = log,
                                        statusCode = statusCode,
                                        requestHeaders = call.request.headers.toMap(),
                                        responseHeaders = call.response.headers.toMap()
                                )
                        )
                    }
                    else -> {
                        // For a 400 response the body is logged before reporting the error
                        if (statusCode == ObleZaApiStatus.OTHER_400) {
                            // The body is read only for OTHER_400, so any other error status
                            // reaches onError without its body having been logged.
                            val bytes = call.response.readBytes()
                            Log.e("sending error", String(bytes))
                        }
                        onError(
                                ObleZaApiError(
                                        statusCode = statusCode,
                                        requestHeaders = call.request.headers.toMap(),
                                        responseHeaders = call.response.headers.toMap()
                                )
                        )
                    }
                }
                // The response is closed after whichever callback the matching branch invoked.
                call.response.close()
            }
        } catch (e: Exception) {
            // When the exception has no message, the OblezaException is built from the cause
            // alone.
            if (e.message != null)
                ELog.e(OblezaException.Builder(message = e.message!!, cause = e).build())
            else
                ELog.e(OblezaException.Builder(cause = e).build())
            // onError receives the original exception, not the OblezaException that was built for
            // logging.
            onError(e)
        }
    }

    /**
     * Subclassing TypeToken keeps DeviceInfoLog as the generic type argument of the superclass, so
     * it can be read back at runtime for the TypeInfo used when decoding.
     */
    class DeviceInfoLogTypeToken : TypeToken<DeviceInfoLog>()
}
