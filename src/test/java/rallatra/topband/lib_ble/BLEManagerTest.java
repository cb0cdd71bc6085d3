/*
 * Checks that BLEManager.parseData reads advertising data as length-type-value structures,
 * collects service UUIDs and the local name into a ParsedAd, and leaves both fields null when no
 * such structure is found whole.
 */
package rallatra.topband.lib_ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

import standin.StandInBattery;

@RunWith(RobolectricTestRunner.class)
public class BLEManagerTest {

    @Test
    public void sixteenBitUuidsAndTheShortNameAreRead() {
        // The structures are flags, then a 16-bit UUID list (type 0x03) holding FFE0 and 180F low
        // byte first, then a shortened name (type 0x08) "BAT", then zero lengths.
        ParsedAd ad = BLEManager.parseData(new byte[]{2, 0x01, 0x06, 5, 0x03, (byte) 0xE0, (byte) 0xFF, 0x0F, 0x18,
                4, 0x08, 'B', 'A', 'T', 0, 0});
        // 16-bit UUIDs are expected expanded onto the Bluetooth base UUID, in advertised order.
        assertEquals(Arrays.asList(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")), ad.uuids);
        assertEquals("BAT", ad.localName);
    }

    @Test
    public void a128BitUuidAndTheCompleteNameAreRead() {
        UUID uuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        ParsedAd ad = BLEManager.parseData(StandInBattery.scanRecord(uuid, "Boat 1"));
        assertEquals(Arrays.asList(uuid), ad.uuids);
        assertEquals("Boat 1", ad.localName);
    }

    @Test
    public void anAdvertisementWithoutUuidsHasNone() {
        // The name structure claims nine bytes but the array ends after one, and no name is
        // expected.
        ParsedAd ad = BLEManager.parseData(new byte[]{2, 0x01, 0x06, 3, (byte) 0xFF, 0x59, 0x00, 9, 0x09, 'S'});
        assertNull(ad.uuids);
        assertNull(ad.localName);
    }
}
