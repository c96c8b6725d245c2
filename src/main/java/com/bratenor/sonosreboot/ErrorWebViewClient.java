/*
 * Reports WebView load failures as a short toast made of "Error :(" and the error description,
 * shown through the static MainActivity.instance context.
 */
package com.bratenor.sonosreboot;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class ErrorWebViewClient extends WebViewClient {

    final MainActivity activity;

    ErrorWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Toast.makeText(MainActivity.instance, "Error :(" + description, Toast.LENGTH_SHORT).show();

    }
}
