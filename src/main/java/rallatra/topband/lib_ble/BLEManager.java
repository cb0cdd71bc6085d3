/*
 * Keeps one BLE scan and one GATT link for the whole app, reached through a lazily created shared
 * instance. Scans run until a posted timeout; stopScan acts only for the caller whose timeout
 * started the latest scan. GATT events are turned into numbered status codes and posted to the
 * main looper. Each is handed to whichever BLECallback is set when the runnable runs. The
 * characteristic helpers work on the current link and report false when it or the characteristic
 * is missing.
 */
package rallatra.topband.lib_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The one BLE link of the app: scanning, the GATT connection, and its events handed to the
 * callback that was set last, on the main thread.
 */
public class BLEManager {

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902) on the Bluetooth base
     * UUID; writing it tells the peripheral to send notifications or stop.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BLEManager instance;

    /** Whether the running scan has seen an advertisement. */
    public boolean scanResult;

    /**
     * Scan timeouts and every GATT event run on the main thread through this one handler, so
     * removeCallbacks finds the same runnables.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one link at a time: connect replaces it, exit closes and clears it.
     */
    private BluetoothGatt gatt;
    /**
     * Read when a posted event runs, not when it happened, so a newer screen receives events that
     * are still queued.
     */
    private BLECallback bleCallback;
    /**
     * The callback of the latest scan, kept so that scan can be stopped; stopScan clears it.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCancleCallback scanCancleCallback;
    /**
     * Identifies which caller owns the latest scan; stopScan compares against it by reference.
     */
    private Runnable scanTimeout;

    public interface ScanCancleCallback {
        void scanCancle();
    }

    public static synchronized BLEManager getInstance() {
        if (instance == null) {
            instance = new BLEManager();
        }
        return instance;
    }

    /**
     * Looked up on each call, so BleApplication.context must be set before any scan or stop.
     */
    private BluetoothAdapter getAdapter() {
        return ((BluetoothManager) BleApplication.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Reads the advertising data structures (length, type, data): the 16-, 32- and 128-bit service
     * UUID lists and the short or complete local name.
     */
    public static ParsedAd parseData(byte[] adv) {
        ParsedAd parsedAd = new ParsedAd();
        ByteBuffer buffer = ByteBuffer.wrap(adv).order(ByteOrder.LITTLE_ENDIAN);
        // Each structure is a length byte, which counts the type byte plus the data, then the type
        // and the data; fewer than two bytes left cannot start one.
        while (buffer.remaining() >= 2) {
            int length = buffer.get() & 0xff;
            // A zero length (padding) or one running past the end ends parsing; what was read so
            // far is kept.
            if (length == 0 || length > buffer.remaining()) break;
            int type = buffer.get() & 0xff;
            // From here on, length counts only the data bytes.
            length--;
            switch (type) {
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                    // Types 0x02 and 0x03 hold 16-bit UUIDs, and 0x04 and 0x05 hold 32-bit ones.
                    int size = type <= 0x03 ? 2 : 4;
                    for (; length >= size; length -= size) {
                        long shortUuid = size == 2 ? buffer.getShort() & 0xffffL : buffer.getInt() & 0xffffffffL;
                        // Places the short UUID on the Bluetooth base UUID: 0x180F gives
                        // 0000180f-0000-1000-8000-00805f9b34fb.
                        addUuid(parsedAd, new UUID((shortUuid << 32) | 0x1000L, 0x800000805f9b34fbL));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (; length >= 16; length -= 16) {
                        // The 128-bit UUID is little-endian, so the low half comes first.
                        long lsb = buffer.getLong();
                        addUuid(parsedAd, new UUID(buffer.getLong(), lsb));
                    }
                    break;
                case 0x08:
                case 0x09:
                    byte[] name = new byte[length];
                    buffer.get(name);
                    parsedAd.localName = new String(name, StandardCharsets.UTF_8);
                    // The name uses up all the data, so nothing is skipped after it; a later name
                    // structure replaces an earlier one.
                    length = 0;
                    break;
                default:
                    break;
            }
            // Skips unknown types and any leftover bytes of a list whose length is not a multiple
            // of the UUID size.
            buffer.position(buffer.position() + length);
        }
        return parsedAd;
    }

    private static void addUuid(ParsedAd parsedAd, UUID uuid) {
        // uuids stays null when the advertisement has no UUID list.
        if (parsedAd.uuids == null) {
            parsedAd.uuids = new ArrayList<>();
        }
        parsedAd.uuids.add(uuid);
    }

    /**
     * Scans for advertisements and runs timeout after the given seconds; a scan already running is
     * stopped first.
     */
    public void startScan(final BleScanResCallback callback, int seconds, ScanCancleCallback cancleCallback, Runnable timeout) {
        BluetoothAdapter adapter = getAdapter();
        if (leScanCallback != null) {
            adapter.stopLeScan(leScanCallback);
        }
        // Drops any pending run of this same timeout runnable, so a reused runnable fires once per
        // scan.
        handler.removeCallbacks(timeout);
        scanResult = false;
        scanCancleCallback = cancleCallback;
        scanTimeout = timeout;
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                scanResult = true;
                callback.onLeScan(device, rssi, scanRecord);
            }
        };
        adapter.startLeScan(leScanCallback);
        // The long multiply keeps large second counts from overflowing: 10 seconds gives 10000 ms.
        handler.postDelayed(timeout, seconds * 1000L);
    }

    /**
     * Stops the scan that was started with this timeout, drops the timeout and calls scanCancle. A
     * screen that goes away stops no scan that a newer screen started.
     */
    public void stopScan(Runnable timeout) {
        handler.removeCallbacks(timeout);
        // The pending run is dropped even for an older owner, but the newer scan keeps running.
        if (timeout != scanTimeout) {
            return;
        }
        if (leScanCallback != null) {
            getAdapter().stopLeScan(leScanCallback);
            leScanCallback = null;
        }
        if (scanCancleCallback != null) {
            scanCancleCallback.scanCancle();
        }
    }

    public void setBleConnectStatuesCallback(BLECallback callback) {
        bleCallback = callback;
    }

    /** Opens a new GATT link to the device; the previous one is closed. */
    public void connect(boolean autoConnect, BluetoothDevice device) {
        // The old client is closed first so only one GATT client stays registered.
        if (gatt != null) {
            gatt.close();
        }
        gatt = device.connectGatt(BleApplication.context, autoConnect, gattCallback);
    }

    /**
     * The client stays open: a later connect closes it, and the drop reaches screens as status 2.
     */
    public void disConnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Leaves BLE: the link is closed and no screen gets its events any more. */
    public void exit() {
        // Cleared first, so events already queued are dropped when they run.
        bleCallback = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothGattCharacteristic getGattCharacteristic(UUID service, UUID characteristic) {
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    /**
     * Turns notifications of the characteristic on or off, on the link and in its client-config
     * descriptor. False when the characteristic is missing or the link refuses.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // setCharacteristicNotification switches only the local side; the descriptor write below
        // tells the device.
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        // True once the local switch succeeds, whether or not the descriptor exists.
        return true;
    }

    /** Writes the text's bytes; noResponse asks for a write without response. */
    public boolean writeCharacteristic(String data, UUID service, UUID characteristic, boolean noResponse) {
        BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(service, characteristic);
        if (gattCharacteristic == null) {
            return false;
        }
        gattCharacteristic.setWriteType(noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // String.getBytes uses the platform charset, which is UTF-8 on Android.
        gattCharacteristic.setValue(data.getBytes());
        // True only means the write was started; its outcome arrives later through onWrite.
        return gatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Lets each GATT event be posted as a lambda that calls one BLECallback method.
     */
    private interface Event {
        void deliver(BLECallback callback);
    }

    /** The event reaches the callback that is set when the main thread runs it. */
    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bleCallback != null) {
                    event.deliver(bleCallback);
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered right after connecting; their result comes back as
                // status 3 or 4. Other states post nothing.
                post(c -> c.onConnectedChanged(1));
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                post(c -> c.onConnectedChanged(2));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            final int result = status == BluetoothGatt.GATT_SUCCESS ? 3 : 4;
            post(c -> c.onServicesDiscovered(result));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            // The two-argument form forwards the characteristic's current value to the
            // three-argument form, so both forms post the same event.
            onCharacteristicChanged(bluetoothGatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Copied so that the later delivery on the main thread sees this event's bytes, not
            // whatever the array holds by then.
            final byte[] data = value.clone();
            post(c -> c.onNotification(data));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(bluetoothGatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            final byte[] data = value.clone();
            // onRead receives only the bytes; the read's status is not passed on.
            post(c -> c.onRead(data));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, final int status) {
            // The String given to onWrite is the characteristic's UUID text, not the written data.
            final String uuid = characteristic.getUuid().toString();
            post(c -> c.onWrite(uuid, status));
        }
    };
}
