/*
 * Hands each player found by a network scan, as a map, to a listener.
 */
package com.bratenor.sonosreboot;

import java.util.Map;

public interface DeviceFoundCallback {
    /** Called from DeviceIdentifier's pool threads for each Sonos device found. */
    void onDeviceFound(Map device);
}
