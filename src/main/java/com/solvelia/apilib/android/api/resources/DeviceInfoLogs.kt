package com.solvelia.apilib.android.api.resources

/**
 * The phone's Android version and model, and when it started scanning.
 */
data class DeviceInfoLogs(
        val os_version: String,
        val model: String,
        val scan_timestamps: ArrayList<String>
)

data class DeviceInfoLog(val device_info_log: DeviceInfoLogs)
