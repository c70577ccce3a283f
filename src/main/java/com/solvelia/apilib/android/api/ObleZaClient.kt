package com.solvelia.apilib.android.api

import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.resources.DeviceInfoLogsResource
import com.solvelia.apilib.android.api.resources.ReportResource
import com.solvelia.apilib.android.api.resources.TaskResource
import com.solvelia.apilib.android.api.resources.TracedContactsResource

/**
 * The server's resources. Every call takes the RequestParameters that say where to send it and who
 * signs it.
 */
interface ObleZaClient {
    val tasks: TaskResource
    val reports: ReportResource
    fun getTracedContacts(): TracedContactsResource
    fun getDeviceInfoLogs(): DeviceInfoLogsResource

    /**
     * Parameters with no headers and no credentials, for this host; callers copy in their own
     * server and credentials.
     */
    fun defaultParams(): RequestParameters
}
