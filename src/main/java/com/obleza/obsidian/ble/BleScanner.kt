/*
 * Runs a timed BLE scan for one service uuid, stores each matching advertisement as a Scan row in
 * the local database, and uploads stored scans and scan-start logs to the server. scan() starts
 * the scanner and logs the start time, then a background coroutine waits SCAN_DURATION, stops the
 * scan, and calls syncScannedData and then syncScannedLogs. The scan callback pulls a contact uuid
 * and rssi from each result and passes them to saveToDataBase, which writes on its own coroutine.
 * Both sync methods send rows in chunks and delete a chunk locally only in its success callback,
 * so rows from failed uploads stay for a later run.
 */
package com.obleza.obsidian.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import android.util.Log

import com.obleza.obsidian.store.ObsidianDbRepository
import com.obleza.obsidian.store.dao.ObsidianDeviceInfoLogsDao
import com.obleza.obsidian.store.dao.ScanDao
import com.obleza.obsidian.store.resources.ObsidianDeviceInfoLogs
import com.obleza.obsidian.store.resources.Scan
import com.obleza.obsidian.store.resources.toObleZaCredentials
import com.obleza.obsidian.store.resources.toScans
import com.obleza.obsidian.store.resources.toTracedContacts
import com.obleza.obsidian.utils.Utils
import com.solvelia.apilib.android.api.ObleZaClientService
import com.solvelia.apilib.android.api.requests.RequestParameters
import com.solvelia.apilib.android.api.resources.DeviceInfoLog
import com.solvelia.apilib.android.api.resources.DeviceInfoLogs
import com.solvelia.apilib.android.api.resources.TracedContacts

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleScanner(val context:Context) {
    /**
     * Each DAO is resolved from the shared repository instance on first use, not at construction.
     */
    val scans: ScanDao by lazy { ObsidianDbRepository.getInstance(context).db.scanDao() }
    val logs: ObsidianDeviceInfoLogsDao by lazy { ObsidianDbRepository.getInstance(context).db.obsidianDeviceInfoLogsDao() }
    val db : ObsidianDbRepository by lazy { ObsidianDbRepository.getInstance(context) }


    /**
     * Keyed by device address, so repeated advertisements from one device overwrite a single entry
     * instead of adding new ones.
     */
    var contactedQueue = hashMapOf<String,BluetoothDevice>()
    val scanCallback: ScanCallback = object : ScanCallback() {
        // Called for each result; results whose record lacks the service uuid are ignored.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)

            if(isOblezaService(result.scanRecord?.serviceUuids)){
                val metadata = StringBuilder()

                // Builds a comma-separated key=value string, such as "rssi=-70,txpowerlevel=-12",
                // which is stored as it is in the Scan row.
                metadata.append("rssi=${result.rssi}")
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // txPower is read only on API 26 and later, where 127 is the value Android
                    // reports when no tx power was advertised, so the key is left out in that
                    // case.
                    if(result.txPower != 127)
                        metadata.append(",txpowerlevel=${result.txPower}")
                }
                contactedQueue.put(result.device.address, result.device)

                // isOblezaService returned true only for a non-null uuid list, so scanRecord is
                // present here.
                saveToDataBase(metadata, getContactUuid(result.scanRecord!!.serviceUuids), result.rssi)
            }
        }
    }

    val bluetoothManager: BluetoothManager = bluetoothManager()

    val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter

    private fun bluetoothManager(): BluetoothManager {
        return context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    suspend fun scan() {

        // Scanning needs stored credentials with a client uuid; without either, the method returns
        // before the scanner starts.
        val credential  = db.db.credentialsDao().getCredentialsSync() ?: return
        credential.ClientUuid ?: return

        // The filter lets the system drop other advertisements; isOblezaService checks the uuid
        // again in the callback.
        val filter: ScanFilter = ScanFilter.Builder().setServiceUuid(ParcelUuid(OblezaBleConstants.OBLEZA_SERVICE_SHORT)).build()
        if (bluetoothAdapter != null && bluetoothAdapter.bluetoothLeScanner != null) {
            bluetoothAdapter.bluetoothLeScanner.startScan(listOf(filter), ScanSettings.Builder().build(), scanCallback)

            // Records the scan start time; syncScannedLogs later uploads these timestamps.
            db.db.obsidianDeviceInfoLogsDao().addLog(ObsidianDeviceInfoLogs(Utils.getCurrentTime()))

            // Runs apart from the caller, so scan() returns right after starting; uploads happen
            // only after the scan stops, with scans sent before logs.
            GlobalScope.launch(Dispatchers.IO) {
                delay(OblezaBleConstants.SCAN_DURATION)
                bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                syncScannedData()
                syncScannedLogs()
            }
        }
    }

    private suspend fun syncScannedLogs(){

        // When offline, the method returns without reading the table, so logs build up until a
        // later online sync.
        if(!BleUtils.isOnline(context)) return

        // If the limit were 100, 250 stored rows would go out as three requests of 100, 100 and 50
        // timestamps.
        val chunks = logs.getLogsSync().chunked(OblezaBleConstants.MAX_SCANS_PER_SYNC_WITH_SERVER)

        // The !! means a missing credentials or server config row throws here instead of skipping
        // the sync.
        val obleZaCredentials = (db.db.credentialsDao()
                .getCredentialsSync()!!
                .toObleZaCredentials()
                )

        val serverConfig  = db.db.serverConfigDao().getServerConfig()!!

        chunks.forEach {
                logsList ->


            val params = RequestParameters(
                hashMapOf(),
                obleZaCredentials,
                serverConfig.url,
                serverConfig.port,
                serverConfig.version)

            // Each request carries the OS API level, the device model and the timestamps of the
            // chunk.
            val deviceDataDiagnostic = DeviceInfoLogs(
                Build.VERSION.SDK_INT.toString(),
                Build.MODEL,
                 ArrayList( logsList.map  {
                     it.scanTimestamp }
                )
            )

            val dataDiagnostic = DeviceInfoLog(deviceDataDiagnostic)
            ObleZaClientService.getService()
                .getClient()
                .getDeviceInfoLogs()
                .create(
                    params,
                    dataDiagnostic ,
                    {
                        // Rows are deleted only on success, so a failed chunk is kept and resent
                        // on the next sync while the other chunks go on independently.
                        logs.removeLog(*logsList.toTypedArray()) },
                    { err -> err.printStackTrace() })

        }
    }

    suspend fun syncScannedData() {



        if(!BleUtils.isOnline(context)) return

        // Uses the same online check, chunking and credential handling as syncScannedLogs.
        val chunks = scans.getScansSync().chunked(OblezaBleConstants.MAX_SCANS_PER_SYNC_WITH_SERVER)

        val obleZaCredentials = (db.db.credentialsDao()
                .getCredentialsSync()!!
                .toObleZaCredentials()
                )

        val serverConfig  = db.db.serverConfigDao().getServerConfig()!!

        chunks.forEach {
            scansList ->


            val tracedContactsObj = scansList.toTracedContacts()

            val params = RequestParameters(
                hashMapOf(),
                obleZaCredentials,
                serverConfig.url,
                serverConfig.port,
                serverConfig.version)

            // traced_contacts
            val tracedContacts = TracedContacts(tracedContactsObj)
            ObleZaClientService.getService()
                .getClient()
                .getTracedContacts()
                .create(
                    params,
                    tracedContacts ,
                    {
                        // After the server accepts a chunk, the sent contacts are turned back into
                        // Scan objects and those rows are removed.
                        scans.removeScans(*(tracedContactsObj.toScans()).toTypedArray()) },
                    { err -> err.printStackTrace() })
        }


    }
    private fun isOblezaService(uuids: List<ParcelUuid>?): Boolean {
        if (uuids == null)
            return false

        uuids.forEach {
            Log.d("scaned uuid", it.toString())
            // Compares the full uuid against the constant, and the first match ends the loop.
            if (it.uuid == OblezaBleConstants.OBLEZA_SERVICE_SHORT)
                return true
        }

        return false
    }

    // Returns the first advertised uuid carrying a contact id, or "" if none
    private fun getContactUuid(serviceUuids: List<ParcelUuid>): String{

        // Returns the first uuid whose lowercase text starts with either prefix; if none matches,
        // an empty string is saved as the contact id.
        serviceUuids.forEach {
            if(
                it.uuid.toString().lowercase(Locale.ENGLISH).startsWith("5afe")
               || it.uuid.toString().lowercase(Locale.ENGLISH).startsWith("2afe")
            )
                return it.uuid.toString()
        }
        return ""
    }

    private fun saveToDataBase(metadata:StringBuilder, contactId:String, rssi:Int) {

        // Each result starts its own coroutine, so the timestamp is taken when the coroutine runs,
        // not when the callback fires.
        GlobalScope.launch {
            // The rssi is stored as a converted distance, while the raw rssi stays in the metadata
            // string.
            val scansToSave = arrayOf(Scan(Utils.getCurrentTime(),
                    contactId,
                    BleUtils.convertRssiToDistance(rssi),
                    "automatic_from_client_bluetooth",
                    metadata.toString(),
                    null
            ))

            scans.addScan(*scansToSave)
        }
    }
}
