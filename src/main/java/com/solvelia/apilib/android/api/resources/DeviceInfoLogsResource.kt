/*
 * Declares the upload of a device info log as one suspend call that answers through its success or
 * error callback.
 */
package com.solvelia.apilib.android.api.resources

import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.RequestParameters

interface DeviceInfoLogsResource {
    suspend fun create(parameters: RequestParameters, log: DeviceInfoLog?, onSuccess: (ObleZaApiResult<DeviceInfoLog>) -> Unit, onError: (Exception) -> Unit)
}
