package rallatra.topband.lib_ble;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen by BLEManager's scan.
 */
public interface BleScanResCallback {
    void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
}
