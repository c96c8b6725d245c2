package com.bratenor.sonosreboot;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final MainActivity activity;

    ProgressChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Forwards page-load progress (0 to 100) to the activity's 0 to 10000 scale, multiplied by
        // 100; for example, 50 becomes 5000.
        MainActivity.instance.setProgress(100 * newProgress);
    }
}
