package com.bratenor.sonosreboot;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final MainActivity activity;

    ProgressChromeClient(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Forwards page-load progress to the activity, multiplied by 1000; for example, 50 becomes
        // 50000.
        MainActivity.instance.setProgress(1000 * newProgress);
    }
}
