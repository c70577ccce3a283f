/*
 * Maps between stored log rows and plain timestamp strings, one per element in each direction,
 * keeping list order.
 */
@file:JvmName("ObsidianDeviceInfoLogsKt")

package com.obleza.obsidian.store.resources

import com.solvelia.apilib.android.api.resources.DeviceInfoLogs

inline fun List<ObsidianDeviceInfoLogs>.toStringArray() = ArrayList (map { it.scanTimestamp })

inline fun DeviceInfoLogs.toObsidianDeviceInfoLogs() = scan_timestamps.map { ObsidianDeviceInfoLogs(it) }
