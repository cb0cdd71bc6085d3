package rallatra.topband.lib_ble;

/**
 * GATT events as BLEManager hands them to the screen that set itself last, on the main thread.
 */
public interface BLECallback {

    /**
     * @param status 1 connected, 2 link lost
     */
    void onConnectedChanged(int status);

    /**
     * @param status 3 services found, 4 not found
     */
    void onServicesDiscovered(int status);

    void onNotification(byte[] byteArray);

    void onRead(byte[] byteArray);

    void onWrite(String data, int status);
}
