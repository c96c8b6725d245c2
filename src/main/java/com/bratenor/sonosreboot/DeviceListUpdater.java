/*
 * Merges one found device into the activity's list, keeps the list ordered by last IP octet,
 * refreshes the adapter and hides the scan spinner. It updates views, so it has to run on the UI
 * thread.
 */
package com.bratenor.sonosreboot;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.Collections;
import java.util.Map;

class DeviceListUpdater implements Runnable {
    final MainActivity activity;
    final Map device;

    DeviceListUpdater(MainActivity activity, Map device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        // Prevent list being modified mid-sort
        synchronized(activity.deviceList) {
            // contains and indexOf rely on DeviceEntryMap.equals, so a second report of the same
            // IP and MAC replaces the earlier entry instead of adding a duplicate.
            if (!activity.deviceList.contains(device)) {
                activity.deviceList.add(device);
            }
            else {
                // Replace with updated info
                activity.deviceList.set(activity.deviceList.indexOf(device), device);
            }

            Collections.sort(activity.deviceList, new IpOctetComparator(this));
            activity.adapter.notifyDataSetChanged();
        }

        activity.progressBar = (CircleProgressBar) activity.findViewById(R.id.progress1);
        // The spinner is hidden when the first device arrives; later calls find it already hidden
        // and skip.
        if (activity.progressBar.isShown()) activity.progressBar.setVisibility(CircleProgressBar.INVISIBLE);

    }
}
