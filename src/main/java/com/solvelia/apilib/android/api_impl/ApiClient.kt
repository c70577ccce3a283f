package com.solvelia.apilib.android.api_impl

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.solvelia.apilib.android.api.ObleZaClient
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.resources.DeviceInfoLogsResource
import com.solvelia.apilib.android.api.resources.ReportResource
import com.solvelia.apilib.android.api.resources.TaskResource
import com.solvelia.apilib.android.api.resources.TracedContactsResource
import com.solvelia.apilib.android.api_impl.devicelogs.DeviceInfoLogsImpl
import com.solvelia.apilib.android.api_impl.devicelogs.ReportResourceImpl
import com.solvelia.apilib.android.api_impl.devicelogs.TaskResourceImpl
import com.solvelia.apilib.android.api_impl.devicelogs.TracedContactsResourceImpl

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol

/**
 * The Ktor client for the server's API. Request bodies are JSON written by gson(); answers of any
 * status come back to the caller, who reads the status itself.
 */
class ApiClient : ObleZaClient {

    override val tasks: TaskResource = TaskResourceImpl(this)
    override val reports: ReportResource = ReportResourceImpl(this)
    override fun getTracedContacts(): TracedContactsResource = TracedContactsResourceImpl(this)
    override fun getDeviceInfoLogs(): DeviceInfoLogsResource = DeviceInfoLogsImpl(this)

    override fun defaultParams() = RequestParameters(hashMapOf(), null, "localhost", 443, 4)

    /**
     * The shared client, and a request that carries the credentials' headers and then the
     * parameters' own headers.
     */
    fun client(parameters: RequestParameters): Pair<HttpClient, HttpRequestBuilder> =
            httpClient to HttpRequestBuilder().apply {
                parameters.credentials?.let {
                    header("Authorization", "Token token=${it.apiKey}")
                    header("X-InstallationID", it.installationId)
                    header("X-AppID", it.appId)
                    header("X-TeamID", it.teamId)
                }
                parameters.headers.forEach { (name, value) -> header(name, value) }
            }

    companion object RequestHelpers {
        // Dates go out as ISO 8601; gson also reads them in that form
        private val gsonConfig: GsonBuilder.() -> Unit = { setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") }

        private val httpClient by lazy {
            HttpClient(OkHttp) {
                expectSuccess = false
                install(JsonFeature) { serializer = GsonSerializer(gsonConfig) }
            }
        }

        fun gson(): Gson = GsonBuilder().apply(gsonConfig).create()

        /**
         * The API root of the parameters' server, e.g. http://example.org:8080/api/v4/ ; port 443
         * is reached over https. Callers append the resource path.
         */
        fun urlBuilder(parameters: RequestParameters) = URLBuilder(
                protocol = if (parameters.port == 443) URLProtocol.HTTPS else URLProtocol.HTTP,
                host = parameters.url,
                port = parameters.port,
                encodedPath = "/api/v${parameters.version}/"
        )
    }
}
