/*
 * Toggles a tapped device in and out of a saved reboot selection and re-arms the reboot button.
 * The selection lives in the "Devices" shared preference as a run of parenthesised IPs. After each
 * tap that string is parsed again into an index-to-IP map, and the map goes to a new
 * RebootClickListener on the floating button.
 */
package com.bratenor.sonosreboot;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	DeviceClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		String ip = ((String) ((Map) activity.deviceList.get(position)).get("Second Line"))
				.replaceAll("\\[.*?\\]", "")
				.replaceAll(" ", "");
		final FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.RebootButton);
		v.setBackgroundColor(0xFFE0E0E0);
        
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.instance);
		if (!sharedPref.getString("Devices","").contains("(" + ip + ")"))
		{
			sharedPref.edit().putString("Devices",sharedPref.getString("Devices", "") + "(" + ip + ")").apply();
		} else {
			v.setBackgroundColor(Color.WHITE);
			sharedPref.edit().putString("Devices", sharedPref.getString("Devices", "").replace("(" + ip + ")", "")).apply();
		}
		
		String deviceList = sharedPref.getString("Devices","");
		
		final HashMap<Integer, String> devices = new HashMap<Integer, String>();
		Pattern pattern = Pattern.compile("\\(([^)]*)\\)");
        Matcher matcher = pattern.matcher(deviceList);
        int i = 0;
		while (matcher.find()) {
            devices.put(i, matcher.group(1));
            i++;
        }
        // The button is shown even when the last device was just deselected, and its listener then
        // walks an empty map.
        fab.setVisibility(View.VISIBLE);

		
		fab.setOnClickListener(new RebootClickListener(this, devices));
		 
	}
}
