package com.obleza.obsidian.ble

import java.util.UUID

/**
 * What the GATT server offers and advertises and what BleScanner looks for and how long.
 */
object OblezaBleConstants {
    /** The GATT service the app opens. */
    val OBLEZA_SERVICE: UUID = UUID.fromString("0b1e2a00-5e7c-4d1a-9c3b-7a11ce5e7a00")

    /**
     * The 16-bit form advertised beside the contact uuid: two 128-bit uuids would not fit in one
     * advertisement.
     */
    val OBLEZA_SERVICE_SHORT: UUID = UUID.fromString("0000b1e0-0000-1000-8000-00805f9b34fb")

    /** Milliseconds a scan runs before its results are uploaded. */
    const val SCAN_DURATION = 4_000L

    /** The most scans or scan times sent in one request. */
    const val MAX_SCANS_PER_SYNC_WITH_SERVER = 100
}
