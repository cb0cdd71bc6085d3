/*
 * Feeds StandInBattery data frames to RallaTraUtil.broadcastUpdate in notification-sized chunks.
 * It checks that a whole frame yields its 121 characters after the head, and that a bad checksum
 * or a missing end yields nothing without blocking the next frame. The resulting string is checked
 * through handleMessage into a BatteryEntity and through getBatteryInfo into a cell list.
 */
package rallatra.topband.lib_ble.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import rallatra.topband.lib_ble.entity.BatteryEntity;
import rallatra.topband.lib_ble.entity.BatteryInfoEntity;
import standin.StandInBattery;

@RunWith(RobolectricTestRunner.class)
public class RallaTraUtilTest {
    /**
     * This frame carries two cells, 3300 and 3400 mV, and is 122 bytes long: the head, 108 data
     * hex digits, 4 checksum digits, 7 filler digits, 0x00 and 0x0D.
     */
    private static final byte[] FRAME = StandInBattery.frame(13300, -2500, 90000, 12, 55, 2931, 0x40, 0x20, 3300, 3400);

    @Before
    public void emptyReceiver() {
        // These static fields outlive each test, so they are set back before each one so that
        // every test starts from the same receiver state.
        RallaTraUtil.Revindex = 0;
        RallaTraUtil.RecvDataType = 1;
    }

    /**
     * Passes the bytes on in slices of chunk bytes, with the last one shorter. It returns the last
     * non-empty result, or "" if no call completed a frame.
     */
    private static String feed(byte[] bytes, int chunk) {
        String last = "";
        for (int i = 0; i < bytes.length; i += chunk) {
            String s = RallaTraUtil.broadcastUpdate(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + chunk)));
            if (!s.isEmpty()) last = s;
        }
        return last;
    }

    /** A frame string of the given length: 44 zero digits, then each cell low byte first, then zeros. */
    private static String cells(int length, int... mv) {
        // Cells start at character 44, after the 22 bytes of readings written in hex; 3300 mV
        // (0x0CE4) is written as E40C.
        StringBuilder s = new StringBuilder("0".repeat(44));
        for (int v : mv) s.append(String.format("%02X%02X", v & 0xff, v >> 8));
        return s.append("0".repeat(length - s.length())).toString();
    }

    @Test
    public void aFrameSplitOverNotificationsIsDecodedIntoTheEntity() {
        // The first 20 bytes hold no end byte, so nothing is returned yet.
        assertEquals("", RallaTraUtil.broadcastUpdate(Arrays.copyOf(FRAME, 20)));
        String message = feed(Arrays.copyOfRange(FRAME, 20, FRAME.length), 20);
        assertEquals(121, message.length());

        BatteryEntity entity = new BatteryEntity(null, null, 0);
        assertEquals(true, RallaTraUtil.handleMessage(message, entity));
        assertEquals(13300, entity.getmVoltage());
        assertEquals(-2500, entity.getmCurrent());
        assertEquals(90000, entity.getmCapacity());
        assertEquals(12, entity.getmCycles());
        assertEquals(55, entity.getmSoc());
        assertEquals(2931, entity.getmTemperature());
        assertEquals(0x40, entity.getmStatus());
        assertEquals(0x20, entity.getAfeStatus());
        assertEquals(message, entity.getMsg());
    }

    @Test
    public void aFrameWhoseChecksumDiffersIsDroppedAndTheNextOneIsRead() {
        byte[] broken = FRAME.clone();
        // Index 110 is the second checksum digit, since the head sits at 0 and the data digits at
        // 1 to 108. Flipping it breaks only the sum.
        broken[110] = (byte) (broken[110] == '0' ? '1' : '0');
        assertEquals("", feed(broken, 20));
        assertEquals(121, feed(FRAME, 20).length());
    }

    @Test
    public void aFrameThatNeverEndsIsDroppedAfter122Bytes() {
        byte[] endless = new byte[200];
        Arrays.fill(endless, (byte) 'A');
        endless[0] = 0x5E;
        assertEquals("", feed(endless, 20));
        assertEquals(121, feed(FRAME, 20).length());
    }

    @Test
    public void handleMessageNeedsFortyTwoCharacters() {
        BatteryEntity entity = new BatteryEntity(null, null, 0);
        assertFalse(RallaTraUtil.handleMessage("0".repeat(41), entity));
        assertFalse(RallaTraUtil.handleMessage("", entity));
        assertEquals(null, entity.getMsg());
    }

    @Test
    public void cellsFollowTheFrameLength() {
        // A 66-character string gives four cells with the zero cell still listed. 88 characters
        // give seven, without the zero second cell. 121 give fifteen, without the zero sixteenth.
        // 70 characters give none.
        List<BatteryInfoEntity> four = RallaTraUtil.getBatteryInfo(cells(66, 3300, 0, 3310, 3320));
        assertEquals(4, four.size());
        assertEquals("Cell1", four.get(0).name);
        assertEquals("3300mV", four.get(0).mv);
        assertEquals(3300, four.get(0).progressbar);
        assertEquals(0, four.get(1).progressbar);

        List<BatteryInfoEntity> eight = RallaTraUtil.getBatteryInfo(cells(88, 3300, 0, 3310, 3320, 3330, 3340, 3350, 3360));
        assertEquals(7, eight.size());
        assertEquals("Cell3", eight.get(1).name);
        assertEquals(3360, eight.get(6).progressbar);

        int[] sixteen = new int[16];
        Arrays.fill(sixteen, 3200);
        sixteen[15] = 0;
        List<BatteryInfoEntity> many = RallaTraUtil.getBatteryInfo(cells(121, sixteen));
        assertEquals(15, many.size());
        assertEquals("Cell15", many.get(14).name);

        assertEquals(0, RallaTraUtil.getBatteryInfo(cells(70, 3300)).size());
        assertEquals(0, RallaTraUtil.getBatteryInfo(null).size());
    }

    @Test
    public void onlyUppercaseHexDigitsCount() {
        assertEquals(0x3F, RallaTraUtil.Asciitochar((byte) '3', (byte) 'F'));
        assertEquals(0x30, RallaTraUtil.Asciitochar((byte) '3', (byte) 'f'));
        assertEquals(0, RallaTraUtil.Asciitochar((byte) 'a', (byte) 'b'));
    }

    @Test
    public void aCapacityJumpOf10000OrMoreIsIgnored() {
        BatteryEntity entity = new BatteryEntity(null, null, 0);
        RallaTraUtil.handleMessage(message(100000), entity);
        assertEquals(100000, entity.getmCapacity());
        // 110000 lies 10000 above the stored 100000 and is ignored; 109999 lies 9999 above and is
        // taken.
        RallaTraUtil.handleMessage(message(110000), entity);
        assertEquals(100000, entity.getmCapacity());
        RallaTraUtil.handleMessage(message(109999), entity);
        assertEquals(109999, entity.getmCapacity());
    }

    private static String message(int capacity) {
        byte[] frame = StandInBattery.frame(12800, 0, capacity, 0, 50, 2981, 0, 0);
        // Skips the head byte and keeps the next 121 bytes, matching what broadcastUpdate returns
        // for a whole frame.
        return new String(frame, 1, 121);
    }
}
