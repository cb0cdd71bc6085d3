package rallatra.topband.lib_ble.entity;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.os.Parcel;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rallatra.topband.lib_ble.BLEManager;
import standin.StandInBattery;

@RunWith(RobolectricTestRunner.class)
public class BatteryEntityTest {

    @Test
    public void theEntityComesThroughAParcelWhole() {
        BatteryEntity entity = new BatteryEntity(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:00:00:01"),
                BLEManager.parseData(StandInBattery.scanRecord(UUID.randomUUID(), "BAT-01")), -61);
        entity.setmCapacity(90000);
        entity.setmSoc(55);
        entity.setMsg("frame");
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 for CREATOR to
        // read from the first byte.
        parcel.setDataPosition(0);
        BatteryEntity copy = BatteryEntity.CREATOR.createFromParcel(parcel);

        assertEquals("C8:47:8C:00:00:01", copy.getBluetoothDevice().getAddress());
        assertEquals("BAT-01", copy.getParsedAd().localName);
        assertEquals(entity.getParsedAd().uuids, copy.getParsedAd().uuids);
        assertEquals(-61, copy.getRssi());
        // The capacity set through setmCapacity is expected back from getmCapacityOld1 on the
        // copy.
        assertEquals(90000, copy.getmCapacityOld1());
        assertEquals(55, copy.getmSoc());
        assertEquals("frame", copy.getMsg());
    }
}
