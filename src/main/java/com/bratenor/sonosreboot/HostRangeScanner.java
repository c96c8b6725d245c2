/*
 * Probes each address in one inclusive host range of a /24 network in turn, discarding every
 * result and every error.
 */
package com.bratenor.sonosreboot;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Probes hosts from..to of the /24 in octet, so the kernel's ARP cache lists every neighbour that
 * answers.
 */
class HostRangeScanner implements Runnable {
    /**
     * Only the first three entries are read; the loop supplies the fourth.
     */
    final String[] octet;
    final int from;
    final int to;

    HostRangeScanner(MainActivity activity, String[] octet, int from, int to, DeviceFoundCallback callback) {
        this.octet = octet;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // If from exceeds to, nothing is probed.
        for (int host = from; host <= to; host++) {
            try {
                // 200 ms each, so a range of 32 hosts ends inside SubnetScanTask's 10-second wait.
                InetAddress.getByName(octet[0] + "." + octet[1] + "." + octet[2] + "." + host).isReachable(200);
            } catch (IOException ignored) {
            }
        }
    }
}
