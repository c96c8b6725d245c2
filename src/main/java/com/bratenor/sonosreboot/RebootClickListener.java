/*
 * Reboots every device in the selection captured when the button was last armed, passing each IP
 * and its index to activity.rebootDevice.
 */
package com.bratenor.sonosreboot;

import android.view.View;

import java.util.Map;
import java.util.Set;

class RebootClickListener implements View.OnClickListener {

    final Map devices;
    final DeviceClickListener listener;

    RebootClickListener(DeviceClickListener listener, Map devices) {
        this.listener = listener;
        this.devices = devices;
    }

    @Override
    public void onClick(View v) {
        // The map is a snapshot made by DeviceClickListener; a later selection change installs a
        // new listener rather than changing this map.
        for (Map.Entry<Integer, String> entry : (Set<Map.Entry>)devices.entrySet()) {
            this.listener.activity.rebootDevice(entry.getValue(), entry.getKey());
        }
    }
}
