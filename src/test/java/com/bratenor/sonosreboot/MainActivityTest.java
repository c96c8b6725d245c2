/*
 * Robolectric tests of the main screen that push devices straight into onDeviceFound and then idle
 * the main looper so the posted updates run. They cover the start state, how found devices become
 * sorted rows with one row per IP, and how taps toggle the saved selection and the row colours.
 * They also cover the reboot flow through the success dialog to a restart and the error toast, and
 * how a lost network drops queued updates. LoadedWebView records each WebView given a URL, so the
 * reboot test can read every player's URL.
 */
package com.bratenor.sonosreboot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Wi-Fi stays disconnected (Robolectric's default): the devices come through the activity's own callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.LoadedWebView.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test object per method, so each test gets a fresh activity that has run
     * onCreate, with no selection saved.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ListView list = activity.findViewById(R.id.deviceList);

    /** Keeps every WebView that is given a URL. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * Static, so it collects WebViews across tests; the reboot test clears it right before
         * clicking.
         */
        static final List<WebView> loaded = new ArrayList<>();
        @RealObject WebView webView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Added after the shadow's own loadUrl, so the shadow's last loaded URL is already
            // set.
            loaded.add(webView);
        }
    }

    private static Map device(String ip, String mac, String room) {
        Map device = new DeviceEntryMap(null);
        device.put("First Line", "Zone: " + room + "\r\r\r|\r\r\r Product: PLAY:1");
        device.put("Second Line", ip + " [" + mac + "]");
        return device;
    }

    /**
     * The i-th IP gets a MAC ending in i, e.g. the third gets 54:2a:1b:00:00:02; idling afterwards
     * runs all posted updates at once.
     */
    private void find(String... ips) {
        for (int i = 0; i < ips.length; i++) {
            activity.onDeviceFound(device(ips[i], "54:2a:1b:00:00:0" + i, "Room " + ips[i]));
        }
        shadowOf(getMainLooper()).idle();
    }

    private String row(int position, int line) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(line)).getText().toString();
    }

    @Test
    public void startShowsTheSpinnerAndAsksForWifi() {
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.RebootButton).getVisibility());
        assertEquals(activity.getString(R.string.connect_wifi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foundDevicesBecomeRowsSortedByLastOctet() {
        find("10.0.0.12", "10.0.0.3", "10.0.0.100");
        // Same IP as before with another room: the count stays 3 and row 1 reads Kitchen, so a
        // repeat replaces the entry rather than adding one.
        activity.onDeviceFound(device("10.0.0.12", "54:2a:1b:00:00:00", "Kitchen"));
        shadowOf(getMainLooper()).idle();

        assertEquals(3, list.getCount());
        // Rows are ordered by last octet as a number, 3, 12, 100; text order would give 100, 12,
        // 3.
        assertEquals("10.0.0.3 ", row(0, android.R.id.text2));
        assertEquals("10.0.0.12 ", row(1, android.R.id.text2));
        assertEquals("10.0.0.100 ", row(2, android.R.id.text2));
        assertEquals("Zone: Kitchen\r\r\r|\r\r\r Product: PLAY:1", row(1, android.R.id.text1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress1).getVisibility());
    }

    @Test
    public void tappingRowsTogglesTheSelection() {
        find("10.0.0.3", "10.0.0.12");
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(0);

        assertEquals("(10.0.0.12)", PreferenceManager.getDefaultSharedPreferences(activity).getString("Devices", ""));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(0xFFE0E0E0, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RebootButton).getVisibility());
    }

    @Test
    public void rebootLoadsEachSelectedPlayerAndRestartsWhenDone() throws InterruptedException {
        find("10.0.0.3", "10.0.0.12");
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        LoadedWebView.loaded.clear();
        activity.findViewById(R.id.RebootButton).performClick();
        // Set after the click because rebootDevice resets it to 0 for the first player; the loop
        // below then waits on the poller from 99.
        activity.rebootProgress = 99;

        List<String> urls = new ArrayList<>();
        for (WebView webView : LoadedWebView.loaded) urls.add(shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of("http://10.0.0.3:1400/reboot", "http://10.0.0.12:1400/reboot"), urls);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // At most 50 rounds of 100 ms, 5 seconds, idling each time so the poller's posted steps
        // run on the main looper.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Succesfully Rebooted", shadowOf(success).getTitle());
        assertFalse(progress.isShowing());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));

        // A failed load reported to the first player's WebViewClient gives a toast of "Error :("
        // followed by the description.
        shadowOf(LoadedWebView.loaded.get(0)).getWebViewClient()
                .onReceivedError(LoadedWebView.loaded.get(0), -2, "net::ERR_NAME_NOT_RESOLVED", urls.get(0));
        assertEquals("Error :(net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostNetworkDropsPendingUpdates() {
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // changed carries a connected Wi-Fi NetworkInfo under networkInfo; lost has the same
        // action without it.
        Intent changed = new Intent(lost).putExtra("networkInfo", ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(lost);
        assertEquals(1, receivers.size());

        activity.onDeviceFound(device("10.0.0.3", "54:2a:1b:00:00:03", "Kitchen"));
        receivers.get(0).onReceive(activity, changed);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getCount());

        activity.onDeviceFound(device("10.0.0.4", "54:2a:1b:00:00:04", "Hall"));
        receivers.get(0).onReceive(activity, lost);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getCount());
    }
}
