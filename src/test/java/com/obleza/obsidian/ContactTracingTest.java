package com.obleza.obsidian;

import static com.obleza.obsidian.StoreJobsTest.io;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import com.google.gson.JsonElement;
import com.obleza.obsidian.ble.OblezaBleConstants;
import com.obleza.obsidian.store.ObsidianDatabase;
import com.obleza.obsidian.store.ObsidianDbRepository;
import com.obleza.obsidian.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.Harness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import stubs.server.StubServer;

/** Contact tracing on Robolectric's Bluetooth, from sign-in to the upload and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ContactTracingTest {

    private static final UUID MINE = UUID.fromString("5afe0000-0000-4000-8000-000000000001");
    private static final UUID NEAR = UUID.fromString("5afe0000-0000-4000-8000-00000000000a");
    private static final UUID FAR = UUID.fromString("2afe0000-0000-4000-8000-00000000000b");
    private static final UUID SERVICE = OblezaBleConstants.INSTANCE.getOBLEZA_SERVICE_SHORT();

    /** Another phone's advertisement: its address and signal strength, each uuid as a 128-bit service. */
    private static ScanResult seen(int device, int rssi, UUID... uuids) {
        ByteBuffer b = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        for (UUID u : uuids) {
            b.put((byte) 17).put((byte) 0x07).putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
        }
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:0" + device),
                ScanRecord.parseFromBytes(b.array()), rssi, 0);
    }

    @Test
    public void phonesSeenAreStoredUploadedAndSignOutStopsAdvertising() throws Exception {
        StubServer server = StubServer.start();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The store is open, as on a phone that has used the app: sign-in hands it the credentials
        // that the GATT server and the scan read 400 ms later.
        ObsidianDatabase db = ObsidianDbRepository.getInstance(RuntimeEnvironment.getApplication()).getDb();
        io(() -> db.credentialsDao().getCredentialsSync());
        Harness app = StoreJobsTest.signIn(server, MINE.toString(), "brandedApp", "{\"safety_app\":true}",
                "r.teams.7", "{\"data\":{\"id\":7,\"contact_tracing_enabled\":true}}");

        ShadowBluetoothLeAdvertiser advertiser = shadowOf(bluetooth.getBluetoothLeAdvertiser());
        Harness.await(() -> advertiser.getLastAdvertisingData() != null);
        assertEquals(Arrays.asList(new ParcelUuid(SERVICE), new ParcelUuid(MINE)),
                advertiser.getLastAdvertisingData().getServiceUuids());
        assertEquals(1, advertiser.getAdvertisementRequestCount());

        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getBluetoothLeScanner());
        Harness.await(() -> !scanner.getScanCallbacks().isEmpty());
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // Only phones advertising the app's service are looked for.
        assertEquals(new ParcelUuid(SERVICE), scanner.getActiveScans().get(0).scanFilters().get(0).getServiceUuid());
        // The user turns Bluetooth and its background scanning off during the scan window; what
        // was seen still goes out.
        shadowOf(bluetooth).setBleScanAlwaysAvailable(false);
        shadowOf(bluetooth).setEnabled(false);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen(1, -60, NEAR));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen(2, -59, SERVICE, NEAR));
        Harness.await(() -> io(() -> db.scanDao().getScansSync()).size() == 1);
        // Scans are keyed by the millisecond they are stored in.
        String first = io(() -> db.scanDao().getScansSync()).get(0).getTimeStamp();
        Harness.await(() -> !Utils.getCurrentTime().equals(first));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen(3, -79, SERVICE, FAR));
        Harness.await(() -> io(() -> db.scanDao().getScansSync()).size() == 2);
        assertEquals(1, io(() -> db.obsidianDeviceInfoLogsDao().getLogsSync()).size());

        // Once the scan ends they go to the server and are deleted here.
        Harness.await(() -> server.tracedContacts().size() == 2 && server.deviceInfoLogs().size() == 1
                && io(() -> db.scanDao().getScansSync()).isEmpty() && io(() -> db.obsidianDeviceInfoLogsDao().getLogsSync()).isEmpty());
        List<String> uploaded = new ArrayList<>();
        for (JsonElement c : server.tracedContacts()) {
            uploaded.add(c.getAsJsonObject().get("contact_client_uuid").getAsString() + " " + c.getAsJsonObject().get("distance"));
        }
        Collections.sort(uploaded);
        assertEquals(Arrays.asList(FAR + " 10", NEAR + " 1"), uploaded);

        shadowOf(bluetooth).setEnabled(true);
        app.exec("login", "signout").result();
        assertEquals(0, advertiser.getAdvertisementRequestCount());
        server.stop();
    }
}
