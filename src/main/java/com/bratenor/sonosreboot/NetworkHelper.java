/*
 * Wraps the connectivity and Wi-Fi system services taken from the given context. It answers
 * whether Wi-Fi is connected and which dotted IPv4 address the device holds on it.
 */
package com.bratenor.sonosreboot;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class NetworkHelper  {
    final MainActivity activity;
    private Activity context;

    public NetworkHelper(MainActivity activity, Activity context)  {
        this.activity = activity;
        this.context = context;
    }

    private NetworkInfo getNetworkInfo(int type) {
        return getConnectivityManager().getNetworkInfo(type);
    }

    private WifiInfo getWifiInfo() {
        return getWifiManager().getConnectionInfo();
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getLocalIpAddress() {

        int ipAddress = getWifiInfo().getIpAddress();

        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        // With no address the int is 0, so toByteArray returns one byte, getByAddress rejects that
        // length, and null is returned.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        String ipAddressString;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            ipAddressString = null;
        }
        return ipAddressString;
    }

    public boolean isWifiConnected() {
        NetworkInfo wifiInfo = getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // False also when the system returns no Wi-Fi network info at all.
        return wifiInfo != null && wifiInfo.isConnected();
    }

    public WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
}
