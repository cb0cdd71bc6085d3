/*
 * Base for the app's Robolectric tests. freshStart resets shared statics and readies the phone
 * before each test; the helpers start the list screen, deliver scan results, tap rows and advance
 * the main looper. Work the app posts runs only when a test calls idle or idleFor, so asserts on
 * posted updates must come after one of them.
 */
package com.valbevex;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valbevex.activity.BleListActivity;
import com.valbevex.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import rallatra.topband.lib_ble.BLEManager;
import rallatra.topband.lib_ble.utils.RallaTraUtil;
import standin.Phone;
import standin.StandInBattery;

/**
 * Starts the app as Android does (MyApp, then BleListActivity) on a ready phone, with the stand-in
 * battery in range. Singletons of the app and its libraries start anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInBattery battery;
    protected BleListActivity list;
    protected ActivityController<BleListActivity> listController;

    @Before
    public void freshStart() {
        // Clearing EventBus's default instance makes the next getDefault build a new bus, so
        // subscribers left by an earlier test's screens get no events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // BLEManager is reset the same way, so each test gets a new manager with no scan or
        // connection left over.
        ReflectionHelpers.setStaticField(BLEManager.class, "instance", null);
        // Both RallaTraUtil statics go back to their starting values, 0 and 1, so state from an
        // earlier test cannot carry into the next.
        ReflectionHelpers.setStaticField(RallaTraUtil.class, "Revindex", 0);
        ReflectionHelpers.setStaticField(RallaTraUtil.class, "RecvDataType", (byte) 1);
        Phone.ready();
        battery = new StandInBattery("C8:47:8C:00:00:01", "BAT-01");
    }

    protected BleListActivity startList() {
        // setup runs create, start, resume and the first layout, so the list screen's scan is
        // already running when this returns.
        listController = Robolectric.buildActivity(BleListActivity.class).setup();
        list = listController.get();
        return list;
    }

    /** Taps the battery's row and opens the main screen that the tap starts. */
    protected MainActivity connect() {
        startList();
        // The advertisement reaches the scan callback; idle runs the posted list update, so the
        // row exists before it is tapped.
        battery.advertise(-60);
        idle();
        tapRow(0);
        // getNextStartedActivity takes the intent off the queue, so a later call in the same test
        // sees only activities started after this one.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected void tapRow(int position) {
        ListView rows = rows();
        // performItemClick calls the list's item listener directly; getChildAt needs the row laid
        // out, which the earlier idle ensures.
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
    }

    protected ListView rows() {
        return list.findViewById(R.id.list_ble);
    }

    /** Whether the list screen shows its refresh spinner. */
    protected static boolean refreshing(BleListActivity screen) {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    protected boolean scanning() {
        // Scanning means at least one LE scan callback is still registered with the shadow
        // adapter; stopping the scan removes it.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
