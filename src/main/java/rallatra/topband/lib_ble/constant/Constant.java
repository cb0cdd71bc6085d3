package rallatra.topband.lib_ble.constant;

import java.util.UUID;

public class Constant {
    /** The battery's service: advertised, and holding the two characteristics below. */
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /** The battery sends its data frames as notifications of this characteristic. */
    public static final UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /** A new name, its bytes and then its length, is written here. */
    public static final UUID UUID_RENAME = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
}
