/*
 * Tests the scan list screen from start to connection: the checks for BLE support, Bluetooth and
 * permissions at startup, how advertisements become rows, search filtering, scan timing and
 * pull-to-refresh, and what a tap on a row does when the connection succeeds or fails. Scan
 * results come from the battery's advertise or are handed straight to the registered callback, and
 * idle or idleFor runs the work they post.
 */
package com.valbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.valbevex.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import rallatra.topband.lib_ble.entity.BatteryEntity;
import standin.StandInBattery;

public class ListScreenTest extends AppTest {

    /**
     * Builds a fresh view from the adapter, so the text reflects the adapter's current data rather
     * than whatever is on screen.
     */
    private String rowName(int position) {
        ListView rows = rows();
        return text(rows.getAdapter().getView(position, null, rows), R.id.text_name);
    }

    @Test
    public void startShowsVersionAndScans() {
        startList();
        assertEquals("Version 1.0.2", text(list.getWindow().getDecorView(), R.id.tv_soft_version));
        assertTrue(scanning());
        assertTrue(refreshing(list));
    }

    @Test
    public void phoneWithoutBleIsToldAndTheScreenCloses() {
        // Turning off the BLE feature before the screen starts makes it show the unsupported toast
        // and finish.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        startList();
        assertEquals(str(R.string.unsupport_BLE), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        startList();
        // The enable request is started for a result, so it is found in the for-result queue, not
        // through getNextStartedActivity.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheScanStartsOnceGranted() {
        // Only BLUETOOTH_SCAN is denied: the request must name it first, and no scan may start
        // until it is granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        startList();
        assertFalse(scanning());
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        // The grant is reported by calling onRequestPermissionsResult directly with three granted
        // codes; the scan has to start from this callback alone.
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(scanning());
    }

    @Test
    public void batteriesBecomeOneRowEachAndOtherDevicesAreLeftOut() {
        startList();
        // LAMP advertises a random service UUID instead of the battery service, which is why it
        // gets no row.
        StandInBattery other = new StandInBattery("C8:47:8C:00:00:09", "LAMP");
        battery.advertise(-60);
        battery.advertise(-58);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().iterator().next()
                .onLeScan(other.device, -70, StandInBattery.scanRecord(UUID.randomUUID(), "LAMP"));
        idle();
        // Two advertisements from BAT-01 make one row, and it keeps the -60 of the first one
        // rather than the later -58.
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("Name:BAT-01", rowName(0));
        assertEquals(str(R.string.signal) + "-60dB", text(rows().getAdapter().getView(0, null, rows()), R.id.text_mac));
    }

    @Test
    public void aScanThatFoundNothingStartsOverAndOneThatFoundSomethingStops() {
        startList();
        // After ten seconds with no result the scan is still on and the spinner still shows, so an
        // empty scan starts over.
        idleFor(10_000);
        assertTrue(scanning());
        assertTrue(refreshing(list));

        battery.advertise(-60);
        // Once a result has arrived, the next ten seconds end the scan and hide the spinner.
        idleFor(10_000);
        assertFalse(scanning());
        assertFalse(refreshing(list));
    }

    @Test
    public void searchNarrowsTheRowsToMatchingNames() {
        startList();
        battery.advertise(-60);
        new StandInBattery("C8:47:8C:00:00:02", "Cart").advertise(-70);
        idle();
        SearchView search = list.findViewById(R.id.searchview);

        // "cA" matches "Cart" but not "BAT-01", so matching ignores case.
        search.setQuery("cA", false);
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("Name:Cart", rowName(0));
        // An advertisement that arrives while the list is filtered keeps the battery's row:
        // clearing the query later shows both batteries.
        battery.advertise(-61);
        idle();
        search.setQuery("zzz", false);
        assertEquals(0, rows().getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(2, rows().getAdapter().getCount());
    }

    @Test
    public void searchFallsBackToTheLocalNameWhenTheDeviceHasNone() {
        startList();
        StandInBattery nameless = new StandInBattery("C8:47:8C:00:00:03", "NOBODY");
        // With the device name removed, both the row and the search fall back to the advertised
        // local name.
        shadowOf(nameless.device).setName(null);
        nameless.advertise(-60);
        battery.advertise(-60);
        idle();
        SearchView search = list.findViewById(R.id.searchview);

        search.setQuery("body", false);
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("Name:NOBODY", rowName(0));
        // Results that arrive while the query is "body" are filtered as they come in: BAT-01 stays
        // out and SOMEBODY joins NOBODY.
        battery.advertise(-60);
        new StandInBattery("C8:47:8C:00:00:04", "SOMEBODY").advertise(-60);
        idle();
        assertEquals(2, rows().getAdapter().getCount());
    }

    @Test
    public void pullToRefreshClearsTheListOnTheNextResult() {
        startList();
        battery.advertise(-60);
        idleFor(10_000);
        // The earlier scan has ended by now; onRefresh starts a new one but keeps the old row
        // until a result comes in.
        list.onRefresh();
        assertTrue(scanning());
        assertEquals(1, rows().getAdapter().getCount());

        new StandInBattery("C8:47:8C:00:00:02", "BAT-02").advertise(-60);
        idle();
        // The first new result replaces the whole list, so only BAT-02 is shown.
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("Name:BAT-02", rowName(0));
    }

    @Test
    public void tappingABatteryConnectsAndOpensTheMainScreen() {
        startList();
        battery.advertise(-60);
        idle();
        rows().performItemClick(rows().getChildAt(0), 0, 0);
        // Right after the tap a progress dialog is up and the scan has stopped, before the
        // connection completes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(scanning());
        idle();

        assertEquals(str(R.string.Ble_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The entity comes back through the parcel, so this checks that the device and the parsed
        // local name survive writeToParcel and the Parcel constructor.
        BatteryEntity entity = intent.getParcelableExtra("device");
        assertEquals(battery.device.getAddress(), entity.getBluetoothDevice().getAddress());
        assertEquals("BAT-01", entity.getParsedAd().localName);
        assertNotNull(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    @Test
    public void refusedNotificationsAndALostLinkAreReported() {
        // This is set before the screen starts, so the connection made by the tap fails when it
        // turns on notifications.
        battery.refuseNotifications();
        startList();
        battery.advertise(-60);
        idle();
        tapRow(0);
        assertEquals(str(R.string.open_notification_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // Dropping the link afterwards empties the list, closes the GATT client and starts a new
        // scan.
        battery.dropLink();
        idle();
        assertEquals(str(R.string.Ble_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().getAdapter().getCount());
        assertTrue(shadowOf(battery.gatt()).isClosed());
        assertTrue(scanning());
    }
}
