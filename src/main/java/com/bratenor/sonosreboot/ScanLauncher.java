/*
 * Starts a subnet scan from the given address, creating a new SubnetScanTask on each call, since
 * an AsyncTask instance can execute only once.
 */
package com.bratenor.sonosreboot;

public class ScanLauncher  {
    final MainActivity activity;

    public ScanLauncher(MainActivity activity) {
        this.activity = activity;
    }

    public void scanNetwork(String address, DeviceFoundCallback callback) {
        new SubnetScanTask(activity, callback).execute(address);
    }
}
