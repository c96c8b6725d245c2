/*
 * Draws each discovered device as a two-line row: the first line shows zone and product, and the
 * second shows the IP in grey.
 */
package com.bratenor.sonosreboot;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class DeviceListAdapter extends ArrayAdapter {
    final MainActivity activity;

    DeviceListAdapter(MainActivity activity, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row view; only its two text views are overwritten
        // here.
        View view = super.getView(position, convertView, parent);

        TextView firstLine  = (TextView) view.findViewById(android.R.id.text1);
        TextView secondLine = (TextView) view.findViewById(android.R.id.text2);

        secondLine.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.grey));

        // Text is read from activity.deviceList by position, not from the adapter's own item, so
        // the position has to be valid in that list.
        firstLine.setText((CharSequence)((Map) activity.deviceList.get(position)).get("First Line"));
        secondLine.setText(((String)((Map) activity.deviceList.get(position)).get("Second Line")).replaceAll("\\[.*?\\]",""));

        return view;
    }
}
