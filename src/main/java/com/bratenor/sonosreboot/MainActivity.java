/*
 * Runs the main screen. It clears the saved selection, binds the device list to its adapter and
 * click listener, and watches connectivity. It starts a subnet scan only when Wi-Fi is connected
 * and otherwise shows a toast. Scan threads report players through onDeviceFound, which posts each
 * map to the main looper, so the list only changes on the UI thread. A reboot loads each selected
 * player's reboot URL in its own WebView, and the first player opens a progress dialog that
 * ProgressPoller drives through rebootProgress.
 */
package com.bratenor.sonosreboot;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements DeviceFoundCallback {
    static MainActivity instance;

    final List deviceList = new ArrayList();
    DeviceListAdapter adapter;
    CircleProgressBar progressBar;
    Handler handler;
    Handler progressHandler;
    ProgressDialog progressDialog;
    /**
     * Reset to 0 when the first player of a click is rebooted; the dialog's maximum is 100.
     */
    int rebootProgress;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // A fresh screen has nothing selected.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("Devices").apply();

        adapter = new DeviceListAdapter(this, this, android.R.layout.simple_list_item_2, android.R.id.text1, deviceList);
        ListView listView = (ListView) findViewById(R.id.deviceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DeviceClickListener(this));

        handler = new Handler(Looper.getMainLooper());
        progressHandler = new Handler(Looper.getMainLooper());
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Unregistered in onDestroy, so the receiver lives as long as the activity.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        NetworkHelper networkHelper = new NetworkHelper(this, this);
        if (networkHelper.isWifiConnected()) {
            new ScanLauncher(this).scanNetwork(networkHelper.getLocalIpAddress(), this);
        } else {
            Toast.makeText(this, R.string.connect_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onDeviceFound(Map device) {
        // Runs on scan threads; posting moves the list change onto the main looper.
        handler.post(new DeviceListUpdater(this, device));
    }

    /**
     * index is the player's place in one click's batch; only index 0 resets progress and starts
     * the dialog and the poller.
     */
    void rebootDevice(String ip, int index) {
        // A WebView per player: one WebView given a second URL would drop the first.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new ErrorWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.loadUrl("http://" + ip + ":1400/reboot");

        // One progress dialog per click, started with the first player.
        if (index == 0) {
            rebootProgress = 0;
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setTitle(R.string.reboot);
            progressDialog.show();
            new Thread(new ProgressPoller(this)).start();
        }
    }
}
