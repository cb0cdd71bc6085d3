/*
 * Abstract base for activities: each instance adds itself to ActivityManager and registers with
 * EventBus in onCreate, and undoes both in onDestroy. It gives empty defaults for clicks, BLE
 * callbacks and events, which subclasses override. When services are reported with status 3, it
 * turns on notifications for the service's notify characteristic. It also offers helpers for
 * starting an activity, asking the user to switch Bluetooth on and showing one toast at a time.
 */
package com.valbevex.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valbevex.MsgEvent;
import com.valbevex.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rallatra.topband.lib_ble.BLECallback;
import rallatra.topband.lib_ble.BLEManager;
import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.constant.Constant;
import rallatra.topband.lib_ble.utils.ActivityManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BLECallback {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is added to ActivityManager before super.onCreate runs, and onDestroy
        // removes it again.
        ActivityManager.getManager().addActivity(this);
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * start to another activity
     *
     * @param intent
     */
    protected void start2NextActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Acts only when the default adapter is off. The dialog cannot be cancelled by back or an
     * outside touch, so the user must either exit, which finishes this activity, or confirm, which
     * hands the request to BaseUtil.setBluetoothAdapter.
     */
    protected void openBluetoothDialog() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isOpen = adapter.isEnabled();
        if (!isOpen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.open_bluetoothAdapter));
            builder.setNegativeButton(getString(R.string.exit_app), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }

            });
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BaseUtil.setBluetoothAdapter(BaseActivity.this);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }//end if
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBleCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The removal is wrapped so that an exception from ActivityManager still lets the EventBus
        // unregistration below run.
        try {
            ActivityManager.getManager().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onConnectedChanged(int status) {
    }

    private void initBleCallback() {
    }

    @Override
    public void onNotification(byte[] byteArray) {

    }

    @Override
    public void onRead(byte[] byteArray) {

    }

    @Override
    public void onServicesDiscovered(int status) {
        // Only a status of exactly 3 looks up the notify characteristic under
        // Constant.UUID_SERVICE and enables its notifications; subclasses that call super get this
        // step too.
        if (status == 3) {
            BluetoothGattCharacteristic gattNotify = BLEManager.getInstance().getGattCharacteristic(Constant.UUID_SERVICE, Constant.UUID_NOTIFY);
            BLEManager.getInstance().setCharacteristicNotification(gattNotify, true);

        }

    }

    @Override
    public void onWrite(String data, int status) {

    }


    /**
     * Holds the last toast shown by playToast, or null before the first one.
     */
    private Toast toast;

    protected void playToast(String msg) {
        // Cancelling the previous toast first makes a new message replace the one on screen
        // instead of waiting behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(MsgEvent msgEvent) {

    }
}
