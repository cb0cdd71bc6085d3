/*
 * Fills a grid of battery cells from BatteryInfoEntity items, showing each entry's name and
 * millivolt text and driving a Battery progress view. It reads items from IBaseAdapter's data list
 * and uses the view-holder pattern, so inflation and view lookups happen only once for each
 * recycled cell.
 */
package com.valbevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevex.R;

import rallatra.topband.lib_ble.entity.BatteryInfoEntity;
import rallatra.topband.lib_ble.view.Battery;

public class BatteryAdapter extends IBaseAdapter<BatteryInfoEntity> {
    public BatteryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_battery_item, null);
            holder = new Holder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_mv = convertView.findViewById(R.id.tv_mv);
            holder.progress = convertView.findViewById(R.id.battery);
            convertView.setTag(holder);
            // Runs only on first inflation, so each cell's Battery view is sized once to the
            // battery drawable's natural height, and recycled cells keep that size.
            holder.progress.getLayoutParams().height = context.getResources().getDrawable(R.drawable.battery).getIntrinsicHeight();
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_name.setText(getItem(position).name);
        holder.tv_mv.setText(getItem(position).mv);
        holder.progress.setProgress(getItem(position).progressbar);
        return convertView;
    }

    /**
     * Caches the three child views of a cell through setTag, so rebinding a recycled cell skips
     * findViewById.
     */
    class Holder {
        public TextView tv_name;
        public TextView tv_mv;
        public Battery progress;
    }
}
