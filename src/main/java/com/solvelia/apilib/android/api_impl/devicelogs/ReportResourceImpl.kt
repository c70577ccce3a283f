/*
 * Sends create, delete, read, update and list requests for reports through the HTTP client that
 * ApiClient supplies. Each single-report method copies the base request builder for the given
 * parameters and sets the HTTP method. It appends a path to a URL builder and, where it sends a
 * body, attaches the report as a Gson JSON tree. The response code is then mapped through
 * ObleZaApiStatus to either the success or the failure callback, with request and response headers
 * passed along as maps. Thrown exceptions are wrapped in an OblezaException for ELog, and listing
 * is handed to ResourceFetcher with a TypeToken for List<Report>.
 */
package com.solvelia.apilib.android.api_impl.devicelogs

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.ELog
import com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging.OblezaException
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.requests.ObleZaApiError
import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.ObleZaApiStatus
import com.solvelia.apilib.android.api.resources.Report
import com.solvelia.apilib.android.api.resources.ReportResource
import com.solvelia.apilib.android.api_impl.ApiClient

import io.ktor.client.call.HttpClientCall
import io.ktor.client.call.TypeInfo
import io.ktor.client.call.call
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.response.readBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.util.toByteArray
import io.ktor.util.toMap

import java.lang.reflect.ParameterizedType

/**
 * Implements ReportResource over the ApiClient passed in, which provides the client and base
 * request for each call.
 */
internal class ReportResourceImpl(private val api: ApiClient): ReportResource {

    /**
     * Used only by create, to build the TypeInfo for the body of a CREATED response.
     */
    private class CreateReportType : TypeToken<Report>()

    override suspend fun create(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit) {
        try {
            val method = HttpMethod.Post
            // api.client returns a pair, so destructuring gives the client and the base request
            // builder for these parameters.
            val (client, requestBuilder) = api.client(parameters)
            // Gson turns the report into a JSON tree, and that tree becomes the request body.
            val body = if (report != null) ApiClient.RequestHelpers.gson().toJsonTree(report) else null
            // takeFrom fills a new builder from the base one, so the method, URL and body set
            // below go on this new builder.
            val request = HttpRequestBuilder().takeFrom(requestBuilder)
            request.method = method
            val urlBuilder = ApiClient.RequestHelpers.urlBuilder(parameters)
            // The segment is added as text to whatever path urlBuilder(parameters) already holds,
            // so that path needs a trailing slash for "reports" to form its own segment.
            urlBuilder.encodedPath += "reports"
            request.url(urlBuilder.build())
            when(body) {
                null -> {}
                else -> {
                    // The JSON content type is set only when a body is attached.
                    request.contentType(ContentType.Application.Json)
                    request.body = body
                }
            }
            val response: HttpClientCall = client.call(request)

            // statusForCode turns the numeric HTTP code into the enum the branches below test.
            val status = ObleZaApiStatus.statusForCode(response.response.status.value)
            when (status) {
                ObleZaApiStatus.CREATED -> {
                    // The subclass of TypeToken exists so its generic superclass still names Report
                    // at runtime. The first type argument taken here is the Report type given to
                    // receive.
                    val type = CreateReportType().javaClass.genericSuperclass!!
                            .let { (it as ParameterizedType).actualTypeArguments.first()!! }
                    // The body is deserialized as a Report, using the type taken from
                    // CreateReportType.
                    val value = response.receive(TypeInfo(Report::class, type)) as Report
                    success(ObleZaApiResult<Report>(value, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                ObleZaApiStatus.ACCEPTED -> {
                    // An ACCEPTED response does not read the body, so the result holds the report
                    // that was passed in.
                    success(ObleZaApiResult<Report>(report, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                ObleZaApiStatus.OTHER_200 -> {
                    success(ObleZaApiResult<Report>(report, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                ObleZaApiStatus.OTHER_400 -> {
                    // Logs the raw 4xx body as text before reporting the failure.
                    Log.e("sending error", String(response.response.readBytes()))
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
                else -> {
                    // Any status not matched above is passed to failure as an ObleZaApiError
                    // holding the status and both header maps.
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
            }
            // The response is closed once the callback has returned.
            response.response.close()
        }catch (e:Exception){
            // The message is passed on only when the exception has one; otherwise the builder gets
            // just the cause.
            val builder = if (e.message != null) {
                OblezaException.Builder(message = e.message!!, cause = e)
            } else {
                OblezaException.Builder(cause = e)
            }
            ELog.e(builder.build())
            // failure receives the original exception, not the OblezaException that was logged.
            failure(e)
        }
    }

    override suspend fun delete(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit) {
        try {
            val method = HttpMethod.Delete
            // The id is put straight into the path, so a report with id 42 is addressed as
            // "reports/42".
            val path = "reports/${report.id}"
            val (client, requestBuilder) = api.client(parameters)
            // The whole report is also sent as a JSON body with the DELETE.
            val body = if (report != null) ApiClient.RequestHelpers.gson().toJsonTree(report) else null
            val request = HttpRequestBuilder().takeFrom(requestBuilder)
            request.method = method
            val urlBuilder = ApiClient.RequestHelpers.urlBuilder(parameters)
            urlBuilder.encodedPath += path
            request.url(urlBuilder.build())
            when(body) {
                null -> {}
                else -> {
                    request.contentType(ContentType.Application.Json)
                    request.body = body
                }
            }
            val response: HttpClientCall = client.call(request)

            val status = ObleZaApiStatus.statusForCode(response.response.status.value)
            when (status) {
                // A 200, a 204, a 202 or any other 2xx counts as a deleted report. The result
                // holds the report that was passed in, since no body is read.
                ObleZaApiStatus.OK,ObleZaApiStatus.NO_CONTENT,ObleZaApiStatus.ACCEPTED,ObleZaApiStatus.OTHER_200 -> {
                    success(ObleZaApiResult<Report>(report, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                // For a 4xx status, the body is logged before the error is reported.
                ObleZaApiStatus.OTHER_400 -> {
                    Log.d("error",response.response.readBytes().toString())
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
                else -> {
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
            }
            response.response.close()
        }catch (e:Exception){
            val builder = if (e.message != null) {
                OblezaException.Builder(message = e.message!!, cause = e)
            } else {
                OblezaException.Builder(cause = e)
            }
            ELog.e(builder.build())
            failure(e)
        }
    }
    private class ReadReportType : TypeToken<Report>()

    override suspend fun read(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit) {
        try {
            val method = HttpMethod.Get
            // The fields list asks the server to return these extra attributes with the report.
            val path = "reports/${report.id}?fields=categories_title,comment_count,viewer_count,form_fields,hidden_fields,is_hazard,risk_level,risk_assessment,risk_matrix_config,risk_control_id,risk_control_editable_by"
            val (client, requestBuilder) = api.client(parameters)
            val request = HttpRequestBuilder().takeFrom(requestBuilder)
            request.method = method
            val urlBuilder = ApiClient.RequestHelpers.urlBuilder(parameters)
            urlBuilder.encodedPath += path
            request.url(urlBuilder.build())
            // A GET sends no body, so no content type is set.
            val response: HttpClientCall = client.call(request)

            val status = ObleZaApiStatus.statusForCode(response.response.status.value)
            when (status) {
                // Only a 200 counts as a successful read. A 204 or any other status goes to
                // failure.
                ObleZaApiStatus.OK -> {
                    // Uses the same type-token technique as create to get the Report type for
                    // receive.
                    val type = ReadReportType().javaClass.genericSuperclass!!
                            .let { (it as ParameterizedType).actualTypeArguments.first()!! }
                    val value = response.receive(TypeInfo(Report::class, type)) as Report
                    success(ObleZaApiResult<Report>(value, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                else -> {
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
            }
            response.response.close()
        }catch (e:Exception){
            val builder = if (e.message != null) {
                OblezaException.Builder(message = e.message!!, cause = e)
            } else {
                OblezaException.Builder(cause = e)
            }
            ELog.e(builder.build())
            failure(e)
        }
    }

    override suspend fun update(parameters: RequestParameters, report: Report, success: (ObleZaApiResult<Report>) -> Unit, failure: (Exception) -> Unit) {
        try {
            val method = HttpMethod.Patch
            // Uses the same fields list as read, so a returned report carries the same extra
            // attributes.
            val path = "reports/${report.id}?fields=categories_title,comment_count,viewer_count,form_fields,hidden_fields,is_hazard,risk_level,risk_assessment,risk_matrix_config,risk_control_id,risk_control_editable_by"
            val (client, requestBuilder) = api.client(parameters)
            val body = if (report != null) ApiClient.RequestHelpers.gson().toJsonTree(report) else null
            val request = HttpRequestBuilder().takeFrom(requestBuilder)
            request.method = method
            val urlBuilder = ApiClient.RequestHelpers.urlBuilder(parameters)
            urlBuilder.encodedPath += path
            request.url(urlBuilder.build())
            when(body) {
                null -> {}
                else -> {
                    request.contentType(ContentType.Application.Json)
                    request.body = body
                }
            }
            val response: HttpClientCall = client.call(request)

            val status = ObleZaApiStatus.statusForCode(response.response.status.value)
            when (status) {
                ObleZaApiStatus.OK, ObleZaApiStatus.NO_CONTENT, ObleZaApiStatus.ACCEPTED, ObleZaApiStatus.OTHER_200  -> {
                    // The whole response body is read and decoded as UTF-8 text before parsing.
                    val rawData = response.response.content.toByteArray().toString(Charsets.UTF_8)
                    // A body of "" or of "{}" with surrounding whitespace gives null. Any other
                    // text is parsed by Gson as a Report.
                    val decodedData = if(rawData != "" && rawData.trim() != "{}") {
                        ApiClient.RequestHelpers.gson().fromJson(rawData, Report::class.java)
                    } else {
                        null
                    }
                    // When the server sent no usable report, the result falls back to the report
                    // that was passed in.
                    success(ObleZaApiResult<Report>(decodedData ?: report, status, response.request.headers.toMap(), response.response.headers.toMap()))
                }
                else -> {
                    failure(ObleZaApiError(
                        statusCode = status,
                        requestHeaders = response.request.headers.toMap(),
                        responseHeaders = response.response.headers.toMap()
                    ))
                }
            }
            response.response.close()
        }catch (e:Exception){
            val builder = if (e.message != null) {
                OblezaException.Builder(message = e.message!!, cause = e)
            } else {
                OblezaException.Builder(cause = e)
            }
            ELog.e(builder.build())
            failure(e)
        }
    }

    /**
     * The subclass keeps List<Report> as its generic superclass, so the element type is still
     * known at runtime.
     */
    private class ReportListTypeToken : TypeToken<List<Report>>()

    override suspend fun index(parameters: RequestParameters, success: (ObleZaApiResult<List<Report>>) -> Unit, failure: (Exception) -> Unit) {
        /**
         * Listing uses the same fields list as read and update, and ResourceFetcher performs the
         * request and deserialization.
         */
        ResourceFetcher.fetch(api, "reports?fields=categories_title,comment_count,viewer_count,form_fields,hidden_fields,is_hazard,risk_level,risk_assessment,risk_matrix_config,risk_control_id,risk_control_editable_by", parameters, ReportListTypeToken(), success, failure)
    }
}
