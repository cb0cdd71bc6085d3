/*
 * Shows event log entries, where each item is one string with the time on its first line and the
 * event text on its second. getView recycles rows through a ViewHolder and splits the string again
 * on each bind.
 */
package com.valbevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevex.R;
import com.valbevex.util.TypeFaceUtil;

public class EvensAdapter extends IBaseAdapter<String> {
    public EvensAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_even_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initializeViews(getItem(position), viewHolder);

        return convertView;
    }

    /**
     * Each item needs at least one "\n". For example, "12:00\nAlarm" gives the time "12:00" and
     * the event "Alarm", while a string with no newline makes strings[1] throw. Any text after a
     * second newline is not shown.
     */
    private void initializeViews(String pTime, ViewHolder holder) {
        String strings[] = pTime.split("\n");
        holder.tvTime.setText(strings[0]);
        holder.text_event.setText(strings[1]);
        TypeFaceUtil.setLightTF(context.getApplicationContext(), holder.text_event, holder.tvTime);
    }

    protected class ViewHolder {
        private TextView text_event, tvTime;

        public ViewHolder(final View view) {
            text_event = view.findViewById(R.id.text_event);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }

}
