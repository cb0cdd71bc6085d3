/*
 * Shows a battery's basic state: a state-of-charge ring, voltage, capacity, charge status and
 * health. The view refreshes whenever the host calls activityNotifiDataChange with a new
 * BatteryEntity. Tapping the dot opens a login dialog at the bottom of the screen, and the entered
 * text picks one of two follow-up dialogs. One is an info dialog with eight status lights and a
 * per-cell grid; the other is a rename dialog that writes the new name over BLE and posts a rename
 * event. The dialog field holds whichever dialog is current, and the latest entity is kept so the
 * info dialog can be filled when it opens.
 */
package com.valbevex.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valbevex.MsgEvent;
import com.valbevex.R;
import com.valbevex.adapter.BatteryAdapter;
import com.valbevex.util.TypeFaceUtil;

import org.greenrobot.eventbus.EventBus;

import rallatra.topband.lib_ble.BLEManager;
import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.constant.Constant;
import rallatra.topband.lib_ble.entity.BatteryEntity;
import rallatra.topband.lib_ble.utils.RallaTraUtil;
import rallatra.topband.lib_ble.view.RoundProgressBar;

public class BasicInfoFragment extends BaseFragment {
    private AlertDialog dialog;
    private TextView voltageBasic;
    private ImageView ivBack;
    private ImageView dot;
    private RoundProgressBar roundProgressBar1;
    private TextView status;
    private TextView capacity;
    private TextView health;
    /**
     * Holds the last entity received; it is null until the first update and is read by
     * updateLightStatus.
     */
    private BatteryEntity batteryEntity;
    /**
     * Holds one image per protection light, in the order of lightIds in showInfoDialog. The
     * entries are null whenever the info dialog is not showing.
     */
    private ImageView[] Lightings = new ImageView[8];
    /**
     * Holds the cell grid of the open info dialog; when it is null, updateLightStatus skips
     * rebuilding the grid.
     */
    private GridView gridView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roundProgressBar1 = view.findViewById(R.id.roundProgressBar1);
        voltageBasic = view.findViewById(R.id.Voltage_basic);
        capacity = view.findViewById(R.id.capacity);
        status = view.findViewById(R.id.status);
        health = view.findViewById(R.id.health);
        dot = view.findViewById(R.id.dot);
        ivBack = view.findViewById(R.id.iv_back);
        dot.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Makes the ring a square half the window width wide, e.g. 540 by 540 pixels on a window
        // 1080 pixels wide.
        roundProgressBar1.getLayoutParams().width = BaseUtil.getWindowMetrics(getActivity()).widthPixels / 2;
        roundProgressBar1.getLayoutParams().height = BaseUtil.getWindowMetrics(getActivity()).widthPixels / 2;
        setTF(view);
    }

    private void setTF(View view) {
        TypeFaceUtil.setRegularTF(getActivity().getApplicationContext(),
                capacity, voltageBasic, view.findViewById(R.id.voltage), view.findViewById(R.id.tv_capacity));
        TypeFaceUtil.setLightTF(getActivity().getApplicationContext(), status, health);
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_info, null);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; this method then handles only the dot and back views.
        super.onClick(v);
        if (v == dot) {
            final View loginview = LayoutInflater.from(getActivity()).inflate(
                    R.layout.login, null);

            dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.Login_dialog))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.Confirm),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The edit text is read from the login view when the button is
                                    // pressed, so the value typed at that moment is the one used.
                                    EditText pwd_editText = loginview.findViewById(R.id.PasswordEidtText);
                                    TypeFaceUtil.setLightTF(getActivity().getApplicationContext(), pwd_editText);
                                    String password = pwd_editText.getText().toString();
                                    // The entered text is compared with two fixed strings: one
                                    // opens the info dialog and the other opens the rename dialog.
                                    // Any other input, including empty input, shows the error
                                    // dialog.
                                    if ("1234".equals(password)) {
                                        showInfoDialog();
                                    } else if ("5678".equals(password)) {
                                        showRenameDialog();
                                    } else {// 密码错误，再次提示
                                        showPasswdErrorDialog();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.Cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dissmissDialog();
                                }
                            }).create();
            // The custom view is set after create and before show. The window attributes are then
            // changed so the dialog sits at the bottom and uses the custom animation style.
            dialog.setView(loginview);
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.mystyle;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } else if (v == ivBack) {
            getActivity().onBackPressed();
        }
    }

    /** 提示密码错误 ***/
    private void showPasswdErrorDialog() {
        // Closes the login dialog first. The error dialog has no buttons of its own, so it stays
        // open until it is cancelled or the next dissmissDialog call closes it.
        dissmissDialog();
        View loginfail_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.loginfail, null);
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Login_dialog))
                .setIcon(android.R.drawable.ic_dialog_info).create();
        dialog.setView(loginfail_view);
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.mystyle;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }


    /**
     * Opens a bottom dialog for a new device name at full window width. Confirm sends the name to
     * the battery and announces it; cancel only closes the dialog.
     */
    private void showRenameDialog() {
        dissmissDialog();
        final View renameview = LayoutInflater.from(getActivity()).inflate(R.layout.renamedialog, null);
        renameview.setMinimumWidth(BaseUtil.getWindowMetrics(getActivity()).widthPixels);
        dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.Rename_dialog))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getString(R.string.Confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                EditText et = renameview.findViewById(R.id.NameEidtText);
                                WriteValue(et.getText().toString());
                                // Posted after the write call and carrying the same text, so
                                // subscribers can update the name they show.
                                EventBus.getDefault().post(new MsgEvent(MsgEvent.RENAME_DEVICE, et.getText().toString()));
                            }
                        })
                .setNegativeButton(getString(R.string.Cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setView(renameview);
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.mystyle;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds the rename payload from the name bytes followed by one byte that holds their count; a
     * 15-character name is first padded with a space to 16. For example, "Pack1" gives 5 name
     * bytes plus a final byte 5, six bytes in total, and a 15-character name gives 16 name bytes
     * plus a final byte 16. The bytes are then turned back into a String for the BLE write on the
     * rename characteristic.
     */
    public void WriteValue(String textString) {
        String text = textString;
        if (text.length() == 15) {
            text += " ";
        }
        byte[] name = text.getBytes();
        byte[] value = new byte[name.length + 1];
        System.arraycopy(name, 0, value, 0, name.length);
        value[name.length] = (byte) name.length;
        String data = new String(value);
        BLEManager.getInstance().writeCharacteristic(data, Constant.UUID_SERVICE, Constant.UUID_RENAME, false);

    }


    private void showInfoDialog() {
        dissmissDialog();
        // The order matters: index i of this array becomes Lightings[i], and updateLightStatus
        // maps status bit i to Lightings[7 - i].
        int[] lightIds = {R.id.HV, R.id.LV, R.id.OCC, R.id.OCD, R.id.LTD, R.id.LTC, R.id.HTD, R.id.HTC};

        View infoview = LayoutInflater.from(getActivity()).inflate(R.layout.infolayout, null);
        gridView = infoview.findViewById(R.id.gv_batter);
        for (int i = 0; i < 8; i++) {
            Lightings[i] = infoview.findViewById(lightIds[i]);
        }
        // Before the first data update there is nothing to show; that update fills the dialog.
        if (batteryEntity != null) updateLightStatus();
        // The minimum size is three quarters of the window width across and half of the window
        // width high.
        infoview.setMinimumWidth(BaseUtil.getWindowMetrics(getActivity()).widthPixels * 3 / 4);
        infoview.setMinimumHeight(BaseUtil.getWindowMetrics(getActivity()).widthPixels / 2);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(infoview);
        // Clearing the lights and the grid on dismiss makes later data updates skip views that are
        // no longer shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (int i = 0; i < 8; i++) {
                    Lightings[i] = null;
                }
                gridView = null;
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog window slightly translucent.
        lp.alpha = 0.9f;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.mystyle;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * When the info dialog is open, the cell grid is rebuilt from the entity's message through
     * RallaTraUtil. Each light is then set from the status bits: a set bit i shows red on
     * Lightings[7 - i], and a clear bit shows green. For example, status 0x81 turns HV (bit 7) and
     * HTC (bit 0) red and the other six green. The method expects batteryEntity to be non-null.
     */
    private void updateLightStatus() {
        if (gridView != null) {
            BatteryAdapter batteryAdapter = new BatteryAdapter(getActivity());
            batteryAdapter.setData(RallaTraUtil.getBatteryInfo(batteryEntity.getMsg()));
            gridView.setAdapter(batteryAdapter);
        }
        if (Lightings != null) {
            for (int i = 0; i < 8; i++) {
                if ((batteryEntity.getmStatus() & (0x01 << i)) == (0x01 << i)) {
                    // The slots are null while the info dialog is closed, so only images that are
                    // on screen change.
                    if (Lightings[7 - i] != null) {
                        Lightings[7 - i].setImageResource(R.drawable.red_light);
                    }
                } else {
                    if (Lightings[7 - i] != null) {
                        Lightings[7 - i].setImageResource(R.drawable.green_light);
                    }
                }
            }
        }
    }


    /**
     * The field is left unchanged when the dialog is not showing.
     */
    private void dissmissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void activityNotifiDataChange(BatteryEntity batteryEntity) {
        // Updates that arrive before onViewCreated has found the views are dropped, and the entity
        // is not kept.
        if (batteryEntity == null || roundProgressBar1 == null) {
            return;
        }
        this.batteryEntity = batteryEntity;
        updateLightStatus();
        roundProgressBar1.setProgress(batteryEntity.getmSoc());
        // Voltage and capacity arrive in thousandths and are shown with one decimal place, e.g.
        // 12800 becomes "12.8V" and 100000 becomes "100.0AH".
        voltageBasic.setText(String.format("%.1f", (float) batteryEntity.getmVoltage() / 1000.0) + "V");
        capacity.setText(String.format("%.1f", (float) batteryEntity.getmCapacity() / 1000) + "AH");
        // A current above 100 counts as charging, below -100 as discharging, and anything from
        // -100 through 100 inclusive as standby; e.g. 250 shows charging and -50 shows standby.
        if (batteryEntity.getmCurrent() > 100) {
            status.setText(getString(R.string.Status_Charging));
        } else if (batteryEntity.getmCurrent() < -100) {
            status.setText(getString(R.string.Status_Discharging));
        } else {
            status.setText(getString(R.string.Status_Standby));
        }
        // More than 2000 cycles shows the "good" health text; 2000 or fewer shows "perfect".
        if (batteryEntity.getmCycles() > 2000) {
            health.setText(getString(R.string.Health_Good));
        } else {
            health.setText(getString(R.string.Health_Perfect));
        }
    }


}
