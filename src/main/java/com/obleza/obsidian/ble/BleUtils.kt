package com.obleza.obsidian.ble

import android.content.Context
import android.net.ConnectivityManager
import kotlin.math.pow
import kotlin.math.roundToInt

object BleUtils {
    fun isOnline(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * Metres from the received signal strength, taking -59 dBm at one metre and free space: -59
     * gives 1, -79 gives 10.
     */
    fun convertRssiToDistance(rssi: Int): Int = 10.0.pow((-59 - rssi) / 20.0).roundToInt()
}
