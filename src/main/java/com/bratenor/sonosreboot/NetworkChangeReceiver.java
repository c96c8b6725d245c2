package com.bratenor.sonosreboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or disconnected networkInfo extra is treated as lost connectivity, and every
        // pending callback and message on handler is dropped.
        NetworkInfo activeNetwork = intent.getParcelableExtra("networkInfo");
        if (activeNetwork == null || !activeNetwork.isConnected()) activity.handler.removeCallbacksAndMessages(null);
    }
}
