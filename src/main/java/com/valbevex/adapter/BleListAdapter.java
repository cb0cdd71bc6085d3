/*
 * Lists scanned BLE batteries, one row per device address, each with a decoded advertised name and
 * its signal strength. New scan results go through add, which updates an existing row with the
 * same address instead of appending a new one. Repeated advertisements from one device therefore
 * keep a single entry. Rows are bound through a ViewHolder cached on each recycled view.
 */
package com.valbevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevex.R;
import com.valbevex.util.TypeFaceUtil;

import java.util.List;

import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.entity.BatteryEntity;

public class BleListAdapter extends IBaseAdapter<BatteryEntity> {


    private int mPaddingL;
    private int mPaddingT;
    private int mPaddingR;
    private int mPaddingB;

    public BleListAdapter(Context context) {
        super(context);
    }


    /**
     * Deduplicates by Bluetooth address. On a match, the existing entry only receives the new
     * device object through setBluetoothDevice and the list is refreshed; the new entity itself is
     * not stored. An unseen address is appended through IBaseAdapter.add, which also creates the
     * list if it is still null.
     */
    @Override
    public void add(BatteryEntity batteryEntity) {
        if (getData() != null) {
            if (replaceDevice(getData(), batteryEntity)) {
                notifyDataSetChanged();
                return;
            }
            super.add(batteryEntity);
        } else {
            super.add(batteryEntity);
        }
    }

    /**
     * Swaps the device on the list's entry with the same address; false when no entry has it.
     */
    public static boolean replaceDevice(List<BatteryEntity> list, BatteryEntity batteryEntity) {
        for (final BatteryEntity be : list) {
            if (be.getBluetoothDevice().getAddress()
                    .equals(batteryEntity.getBluetoothDevice().getAddress())) {
                be.setBluetoothDevice(batteryEntity.getBluetoothDevice());
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_ble_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initializeViews(getItem(position), viewHolder);

        return convertView;
    }

    /**
     * When the parsed advertisement has a local name, its bytes are passed through BaseUtil's hex
     * conversion and decode before display; otherwise only the "Name:" label is shown. The second
     * field shows the RSSI after the signal label, so -60 appears as the label followed by
     * "-60dB".
     */
    private void initializeViews(final BatteryEntity pBatteryEntity, ViewHolder holder) {
        if (pBatteryEntity.getParsedAd() != null && pBatteryEntity.getParsedAd().localName != null) {
            holder.textName.setText("Name:" + BaseUtil.decode(BaseUtil.bytes2HexString2(pBatteryEntity.getParsedAd().localName.getBytes())));
        } else {
            holder.textName.setText("Name:");
        }
        holder.text_mac.setText(context.getString(R.string.signal) + pBatteryEntity.getRssi() + "dB");

        // The light typeface is applied on every bind, so recycled rows get it as well.
        TypeFaceUtil.setLightTF(context.getApplicationContext(), holder.textName, holder.text_mac);

    }

    /**
     * Holds the two row text views, which are found once when the row is inflated.
     */
    protected class ViewHolder {
        private TextView textName, text_mac;

        public ViewHolder(final View view) {
            textName = view.findViewById(R.id.text_name);
            text_mac = view.findViewById(R.id.text_mac);

        }
    }

}
