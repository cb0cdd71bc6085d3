// Stand-in (stubs/): not part of the app; see the class comment and README.md.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import rallatra.topband.lib_ble.constant.Constant;

/**
 * Stand-in for the battery, a BLE device, played on Robolectric's Bluetooth shadows. It
 * advertises its service and name to the running LE scans, answers a GATT connection with its
 * service (notify characteristic with its client-config descriptor, rename characteristic), sends
 * its readings as data frames in notifications of at most 20 bytes, keeps what the app writes and
 * can drop the link.
 */
public class StandInBattery {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final String name;
    private final BluetoothGattCharacteristic notify =
            new BluetoothGattCharacteristic(Constant.UUID_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final BluetoothGattCharacteristic rename =
            new BluetoothGattCharacteristic(Constant.UUID_RENAME, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattService service =
            new BluetoothGattService(Constant.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private BluetoothGatt gatt;
    private boolean allowNotifications = true;
    private boolean inRange = true;

    public StandInBattery(String address, String name) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(rename);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            shadowOf(newGatt).addDiscoverableService(service);
            if (allowNotifications) {
                shadowOf(newGatt).allowCharacteristicNotification(notify);
            }
            if (inRange) {
                shadowOf(newGatt).notifyConnection(device.getAddress());
            }
        });
    }

    /** From now on the battery refuses to turn its notifications on. */
    public void refuseNotifications() {
        allowNotifications = false;
    }

    /** One advertisement, to every LE scan that runs: the service UUID and the complete local name. */
    public void advertise(int rssi) {
        byte[] record = scanRecord(Constant.UUID_SERVICE, name);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** Advertising data: flags, a complete 128-bit service UUID list and the complete local name. */
    public static byte[] scanRecord(UUID serviceUuid, String localName) {
        byte[] nameBytes = localName.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(3 + 18 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 0x01, 0x06});
        b.put((byte) 17).put((byte) 0x07).putLong(serviceUuid.getLeastSignificantBits()).putLong(serviceUuid.getMostSignificantBits());
        b.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return b.array();
    }

    /**
     * The data frame of these readings: head 0x5E, the fields as little-endian uppercase hex (voltage
     * mV, current mA, capacity mAh as 4 bytes; cycles, SOC, temperature in 0.1 K as 2 bytes; status,
     * a spare byte, AFE status, a spare byte; 16 cells in mV as 2 bytes, 0 for a missing cell), the
     * 16-bit sum of those 54 bytes high byte first, filler, the end byte 0x00 and one byte more.
     */
    public static byte[] frame(int voltage, int current, int capacity, int cycles, int soc, int temperature,
                               int status, int afeStatus, int... cellsMv) {
        ByteBuffer data = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(voltage).putInt(current).putInt(capacity);
        data.putShort((short) cycles).putShort((short) soc).putShort((short) temperature);
        data.put((byte) status).put((byte) 0).put((byte) afeStatus).put((byte) 0);
        for (int i = 0; i < 16; i++) {
            data.putShort((short) (i < cellsMv.length ? cellsMv[i] : 0));
        }
        StringBuilder hex = new StringBuilder();
        int sum = 0;
        for (byte b : data.array()) {
            hex.append(String.format("%02X", b & 0xff));
            sum += b & 0xff;
        }
        hex.append(String.format("%04X", sum & 0xffff)).append("0000000");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x5E);
        out.writeBytes(hex.toString().getBytes(StandardCharsets.US_ASCII));
        out.write(0x00);
        out.write(0x0D);
        return out.toByteArray();
    }

    /** Sends the bytes as the device does: notifications of the notify characteristic, 20 bytes at most each. */
    public void send(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            notify.setValue(chunk);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, chunk);
        }
    }

    /** The bytes that the app wrote last over the link. */
    public byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** The link drops; the battery stays in range and answers the next connection. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** The battery leaves: the link drops and no connection is answered any more. */
    public void leave() {
        inRange = false;
        dropLink();
    }
}
