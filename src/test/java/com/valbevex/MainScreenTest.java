/*
 * Tests the main screen once connect has opened it for BAT-01. Each frame the battery sends
 * updates the basic, UTC and events pages; the tab icons and the pager stay in step; the password
 * dialog opens either the protection-and-cell view or the rename dialog; and a lost link is
 * retried every three seconds, with a thirty-second limit before the screen goes back to the list.
 * send builds a frame from fixed values plus the current, cycles and status bits under test, then
 * idles so the screen has handled it.
 */
package com.valbevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valbevex.activity.BleListActivity;
import com.valbevex.activity.MainActivity;
import com.valbevex.fragment.BasicInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rallatra.topband.lib_ble.view.Battery;
import rallatra.topband.lib_ble.view.RoundProgressBar;
import rallatra.topband.lib_ble.view.Thermometer;
import standin.StandInBattery;

public class MainScreenTest extends AppTest {
    private MainActivity main;

    /** 12.8 V, the given current, 100 Ah, the given cycles, 80 %, 25.0 °C, status and AFE bits, 4 cells. */
    private void send(int current, int cycles, int status, int afe) {
        // Each call sends a complete frame; the last four values are the cell voltages, 3300 to
        // 3330, that the cell grid shows in millivolts.
        battery.send(StandInBattery.frame(12800, current, 100000, cycles, 80, 2981, status, afe, 3300, 3310, 3320, 3330));
        idle();
    }

    private String shown(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private void page(int index) {
        ((ViewPager) main.findViewById(R.id.viewpage)).setCurrentItem(index);
        idle();
    }

    /**
     * Opens the password dialog from the dot icon, enters the password and confirms. The dialog
     * returned is the latest one shown: the info, rename or error dialog.
     */
    private AlertDialog login(String password) {
        main.findViewById(R.id.dot).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PasswordEidtText)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int tabColour(int id) {
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aFrameSplitOverNotificationsRefreshesTheShownPage() {
        main = connect();
        // Before any frame the voltage field is empty, and a single send fills it.
        assertEquals("", shown(R.id.Voltage_basic));
        send(0, 10, 0, 0);
        assertEquals("12.8V", shown(R.id.Voltage_basic));
    }

    @Test
    public void basicPageShowsChargeVoltageCapacityStatusAndHealth() {
        main = connect();
        send(0, 2000, 0, 0);
        assertEquals(80, ((RoundProgressBar) main.findViewById(R.id.roundProgressBar1)).getProgress());
        assertEquals("12.8V", shown(R.id.Voltage_basic));
        assertEquals("100.0AH", shown(R.id.capacity));
        assertEquals("Standby", shown(R.id.status));
        // Health changes between 2000 and 2001 cycles: 2000 is Perfect, 2001 Good.
        assertEquals("Perfect", shown(R.id.health));

        send(101, 2001, 0, 0);
        // Status follows the current with a band around zero: 101 is Charging, -100 and 0 are
        // Standby, and -101 is Discharging.
        assertEquals("Charging", shown(R.id.status));
        assertEquals("Good", shown(R.id.health));
        send(-100, 0, 0, 0);
        assertEquals("Standby", shown(R.id.status));
        send(-101, 0, 0, 0);
        assertEquals("Discharging", shown(R.id.status));
    }

    @Test
    public void utcPageTurnsTheDialsAndFillsTheThermometers() {
        main = connect();
        send(50000, 6000, 0, 0);
        page(1);
        Thermometer temperature = main.findViewById(R.id.Thermometer1);
        Thermometer cycles = main.findViewById(R.id.Thermometer2);
        assertEquals("25.0", temperature.getContent());
        // A temperature of 25.0 fills the thermometer to 45.
        assertEquals(45f, temperature.getProgress(), 0.01f);
        assertEquals("5000", cycles.getContent());
        // The cycles text is capped at 5000, but the thermometer keeps the raw 6000 as progress;
        // Thermometer caps the fill itself when it draws.
        assertEquals(6000f, cycles.getProgress(), 0f);
        assertEquals("12.8V", shown(R.id.text_voltage));
        // The voltage dial turns 50 degrees per 15000, so 12800 gives about 42.67.
        assertEquals(12800 / 15000f * 50f, main.findViewById(R.id.dialView1).getRotation(), 0.01f);
        assertEquals("50.0A", shown(R.id.text_current));
        assertEquals(50f, main.findViewById(R.id.dialView2).getRotation(), 0.01f);

        send(-100, 0, 0, 0);
        // A discharge of -100 shows as 0.0A with the dial at rest.
        assertEquals("0.0A", shown(R.id.text_current));
        assertEquals(0f, main.findViewById(R.id.dialView2).getRotation(), 0f);
        send(-700000, 0, 0, 0);
        // A discharge of -700000 shows as 600.0A with the dial at 200.
        assertEquals("600.0A", shown(R.id.text_current));
        assertEquals(200f, main.findViewById(R.id.dialView2).getRotation(), 0f);
    }

    @Test
    public void eventsPageLogsEachBitWhenItSetsAndWhenItClears() {
        main = connect();
        send(0, 0, 0, 0);
        page(2);
        send(0, 0, 0x05, 0x20);
        ListView events = main.findViewById(R.id.list_evens);
        // Status 0x05 with AFE 0x20 logs three events.
        assertEquals(3, events.getAdapter().getCount());
        send(0, 0, 0x05, 0x20);
        // Sending the same bits again logs nothing new; only changes are logged.
        assertEquals(3, events.getAdapter().getCount());
        // Clearing status bit 0x04 and AFE bit 0x20 adds two back-to-normal entries, while 0x01
        // stays set and logs nothing more.
        send(0, 0, 0x01, 0);
        int[] newestFirst = {R.string.Temp_returned_to_normal, R.string.energy_short_to_normal,
                R.string.Low_Temp_when_charging, R.string.Hi_Temp_when_charging, R.string.energy_short};
        assertEquals(newestFirst.length, events.getAdapter().getCount());
        for (int i = 0; i < newestFirst.length; i++) {
            assertEquals(str(newestFirst[i]), text(events.getAdapter().getView(i, null, events), R.id.text_event));
        }
        // Each entry carries a time written as three two-digit date groups and three two-digit
        // time groups.
        assertTrue(text(events.getAdapter().getView(0, null, events), R.id.tv_time)
                .matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A charge of 5 and then 95 logs a low-charge entry and then a high-charge one, and the
        // newest appears first.
        battery.send(StandInBattery.frame(12800, 0, 100000, 0, 5, 2981, 0x01, 0, 3300, 3310, 3320, 3330));
        idle();
        battery.send(StandInBattery.frame(12800, 0, 100000, 0, 95, 2981, 0x01, 0, 3300, 3310, 3320, 3330));
        idle();
        assertEquals(str(R.string.High_charge), text(events.getAdapter().getView(0, null, events), R.id.text_event));
        assertEquals(str(R.string.Low_charge), text(events.getAdapter().getView(1, null, events), R.id.text_event));
    }

    @Test
    public void buyPageShowsItsTextsInTheAppFonts() {
        main = connect();
        page(3);
        TextView company = main.findViewById(R.id.tv_company);
        assertEquals(str(R.string.company), company.getText().toString());
        // The company line uses a typeface the app loads, and the tip line uses a different one.
        assertNotEquals(Typeface.DEFAULT, company.getTypeface());
        assertNotEquals(company.getTypeface(), ((TextView) main.findViewById(R.id.tv_tip)).getTypeface());
    }

    @Test
    public void tabIconsAndSwipingChangeThePage() {
        main = connect();
        idleFor(100);
        ViewPager pager = main.findViewById(R.id.viewpage);
        // Tapping a tab icon moves the pager; the selected icon's background becomes c_0086ca and
        // the other's c_262626.
        main.findViewById(R.id.iv_para).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getColor(R.color.c_0086ca), tabColour(R.id.iv_para));
        assertEquals(main.getColor(R.color.c_262626), tabColour(R.id.iv_charge));

        // Moving the pager directly updates the same colours and shows only the selected tab's
        // label.
        pager.setCurrentItem(2);
        idle();
        assertEquals(main.getColor(R.color.c_0086ca), tabColour(R.id.iv_charge));
        assertEquals(main.getColor(R.color.c_262626), tabColour(R.id.iv_para));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_charge).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_parra).getVisibility());
        int[] label = new int[2];
        main.findViewById(R.id.tv_charge).getLocationOnScreen(label);
        // The bottom indicator moves to the selected label's x position, within half a pixel.
        assertEquals(label[0], main.findViewById(R.id.iv_bottom).getX(), 0.5f);
    }

    @Test
    public void password1234ShowsTheProtectionLightsAndTheCells() {
        main = connect();
        // A first login is opened and closed before any alarm bits are sent; the dialog checked is
        // the one opened after the 0x81 frame.
        login("1234").dismiss();
        send(0, 0, 0x81, 0);
        Dialog info = login("1234");
        // With status 0x81, the HV and HTC lights are red and LV stays green.
        assertEquals(R.drawable.red_light, shadowOf(((ImageView) info.findViewById(R.id.HV)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.red_light, shadowOf(((ImageView) info.findViewById(R.id.HTC)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.green_light, shadowOf(((ImageView) info.findViewById(R.id.LV)).getDrawable()).getCreatedFromResId());
        GridView cells = info.findViewById(R.id.gv_batter);
        assertEquals(4, cells.getAdapter().getCount());
        View cell = cells.getAdapter().getView(1, null, cells);
        // Cells are numbered from 1, so position 1 is Cell2, whose millivolts appear both as text
        // and as the Battery view's progress.
        assertEquals("Cell2", text(cell, R.id.tv_name));
        assertEquals("3310mV", text(cell, R.id.tv_mv));
        assertEquals(3310f, ((Battery) cell.findViewById(R.id.battery)).getProgress(), 0f);
    }

    @Test
    public void password5678RenamesTheBatteryAndTheListScansAgain() {
        main = connect();
        BleListActivity listScreen = list;
        AlertDialog rename = login("5678");
        ((EditText) rename.findViewById(R.id.NameEidtText)).setText("Boat");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rename characteristic receives the name's bytes followed by its length, 4 for
        // "Boat".
        assertArrayEquals(new byte[]{'B', 'o', 'a', 't', 4}, battery.written());
        // After the rename, the list screen underneath is emptied and scanning again.
        assertEquals(0, listScreen.<ListView>findViewById(R.id.list_ble).getAdapter().getCount());
        assertTrue(scanning());
    }

    @Test
    public void aFifteenCharacterNameIsPaddedToSixteen() {
        main = connect();
        // Called on a new fragment attached to no screen, the write still reaches the connected
        // battery.
        new BasicInfoFragment().WriteValue("ABCDEFGHIJKLMNO");
        // A 15-character name is padded with one space to 16 bytes, and the length byte written is
        // 16.
        assertArrayEquals("ABCDEFGHIJKLMNO \u0010".getBytes(), battery.written());
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialog() {
        main = connect();
        Dialog error = login("0000");
        assertTrue(error.isShowing());
        assertTrue(showsText(error.getWindow().getDecorView(), str(R.string.Invalid_password)));
    }

    /**
     * Walks the view tree depth first, looking for a TextView that shows exactly the given text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aLostLinkIsReconnectedEveryThreeSeconds() {
        main = connect();
        // Counts the GATT clients made for the device so far; each reconnect attempt adds one.
        int links = shadowOf(battery.device).getBluetoothGatts().size();
        battery.dropLink();
        idleFor(2_900);
        // At 2.9 s after the drop no new attempt has been made; by 3.1 s one has, and it connects.
        assertEquals(links, shadowOf(battery.device).getBluetoothGatts().size());
        idleFor(200);
        assertEquals(links + 1, shadowOf(battery.device).getBluetoothGatts().size());
        assertTrue(shadowOf(battery.gatt()).isConnected());
        // Once the link is back, another 30 s passes without a return to the list.
        idleFor(30_000);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noLinkWithinThirtySecondsGoesBackToTheList() {
        main = connect();
        // The battery goes out of range, so the link cannot come back.
        battery.leave();
        idleFor(29_900);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        idleFor(200);
        // At 30.1 s the screen starts the list again in a cleared task and shows the timeout
        // toast.
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(BleListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertEquals(str(R.string.ble_connect_failed_timeout), ShadowToast.getTextOfLatestToast());

        BleListActivity newList = Robolectric.buildActivity(BleListActivity.class, back).setup().get();
        // The old list screen is destroyed only after the new one has started, and the new scan
        // has to survive that.
        listController.destroy();
        assertTrue(scanning());
        assertTrue(refreshing(newList));
    }

    @Test
    public void theBackArrowDisconnectsAndClosesTheMainScreen() {
        main = connect();
        main.findViewById(R.id.iv_back).performClick();
        // Ten seconds after the back arrow, the link is down and no new GATT client has been made,
        // so leaving does not start a reconnect.
        idleFor(10_000);
        assertTrue(main.isFinishing());
        assertFalse(shadowOf(battery.gatt()).isConnected());
        assertEquals(1, shadowOf(battery.device).getBluetoothGatts().size());
    }
}
