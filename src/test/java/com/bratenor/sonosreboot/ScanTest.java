package com.bratenor.sonosreboot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The phone at 10.77.0.1 on the stand-in network of stubs/network.sh: two stand-in players and a
 * host that is not a Sonos one. Prints each row as the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Test
    public void listsTheSonosPlayersOnTheWifiSubnet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before setupActivity, since onCreate checks Wi-Fi and starts the scan only there.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("10.77.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.deviceList);
        // Up to 600 rounds of 100 ms, 60 seconds, idling the main looper so posted rows land; it
        // stops as soon as there are two rows.
        for (int i = 0; i < 600 && list.getCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // Gives the non-Sonos host's identification time to report, if it wrongly did.
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();

        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(android.R.id.text1)).getText() + "\n"
                    + ((TextView) row.findViewById(android.R.id.text2)).getText();
            // Carriage returns become spaces so the printed row is not overwritten on the console.
            System.out.println(rows[i].replace('\r', ' ') + "\n");
        }
        // The extra host must still be absent after the extra wait.
        assertEquals(2, rows.length);
        assertEquals("Zone: Living Room\r\r\r|\r\r\r Product: PLAY:5\n10.77.0.3 ", rows[0]);
        assertEquals("Zone: Kitchen\r\r\r|\r\r\r Product: PLAY:1\n10.77.0.12 ", rows[1]);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress1).getVisibility());
    }
}
