package com.obleza.obsidian.ble

import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.ParcelUuid
import com.obleza.obsidian.store.ObsidianDbRepository
import java.util.UUID

/**
 * Makes this phone findable by other phones' BleScanner: opens the app's GATT service and
 * advertises the service with this client's own contact uuid, from the stored credentials.
 */
class GattServer private constructor(private val context: Context) {

    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private var server: BluetoothGattServer? = null
    private val advertiseCallback = object : AdvertiseCallback() {}

    /**
     * Does nothing while running, without Bluetooth LE advertising, or before credentials with a
     * client uuid are stored. Reads the database: call it off the main thread.
     */
    @Synchronized
    fun enableBLe() {
        if (server != null) return
        val clientUuid = ObsidianDbRepository.getInstance(context).db.credentialsDao().getCredentialsSync()?.ClientUuid ?: return
        val advertiser = bluetoothManager.adapter?.bluetoothLeAdvertiser ?: return
        server = bluetoothManager.openGattServer(context, object : BluetoothGattServerCallback() {}) ?: return
        server!!.addService(BluetoothGattService(OblezaBleConstants.OBLEZA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY))
        advertiser.startAdvertising(
                AdvertiseSettings.Builder()
                        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                        .setConnectable(true)
                        .build(),
                AdvertiseData.Builder()
                        .setIncludeDeviceName(false)
                        .addServiceUuid(ParcelUuid(OblezaBleConstants.OBLEZA_SERVICE_SHORT))
                        .addServiceUuid(ParcelUuid(UUID.fromString(clientUuid)))
                        .build(),
                advertiseCallback)
    }

    /**
     * Stops the advertising and closes the GATT server; harmless when not running.
     */
    @Synchronized
    fun shutdownServer() {
        server?.let {
            bluetoothManager.adapter?.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
            it.close()
        }
        server = null
    }

    companion object {
        @Volatile private var instance: GattServer? = null

        fun getInstance(context: Context): GattServer =
                instance ?: synchronized(this) {
                    instance ?: GattServer(context.applicationContext).also { instance = it }
                }
    }
}
