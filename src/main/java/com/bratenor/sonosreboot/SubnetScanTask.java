/*
 * Finds devices on the local network in two phases. doInBackground splits hosts 1 to 255 across
 * eight HostRangeScanner jobs built from the address's octets, then waits up to ten seconds for
 * them. publishProgress then hands off to the UI thread, where readArpCache reads the kernel ARP
 * table. It starts one DeviceIdentifier per resolved entry, and each identifier reports Sonos
 * hosts through callback.
 */
package com.bratenor.sonosreboot;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SubnetScanTask extends AsyncTask<String, Void, Void> {

        final MainActivity activity;
        DeviceFoundCallback callback;

        private final int threadCount;
        private final int lastHost;

        public SubnetScanTask(MainActivity activity, DeviceFoundCallback callback) {
            super();
            this.activity    = activity;
            this.callback    = callback;
            this.threadCount = 8;
            this.lastHost    = 255;
        }

        // Splits hosts 1..255 into ranges scanned in parallel
        protected Void scanSubnet(String... baseAddress) {

            String ifaceStr = baseAddress[0];

            String[] octet = ifaceStr.split("\\.");

            ExecutorService pool = Executors.newFixedThreadPool(threadCount);

            // ceil(255 / 8) = 32 gives ranges 1-32, 33-64 and so on up to 193-224 over seven
            // passes; on the eighth pass maxRange is 256, so the last range is clamped to 225-255
            // and the loop stops.
            int spread   = (int) Math.ceil(lastHost / (double) threadCount);
            int minRange = 1;
            int maxRange = spread;

            for (int i = 0; i < threadCount; i++) {
                if (maxRange >= lastHost) {
                    pool.execute(new HostRangeScanner(activity, octet, minRange, lastHost, callback));
                    break;
                }

                pool.execute(new HostRangeScanner(activity, octet, minRange, maxRange, callback));

                minRange = maxRange + 1;
                maxRange += spread;
            }

            pool.shutdown();

            try {
                // The wait has a limit: after ten seconds the ARP table is read even if some
                // scanners are still running, and those scanners are not stopped.
                pool.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }

            // publishProgress with no values runs onProgressUpdate on the UI thread, which starts
            // the ARP phase once per task.
            publishProgress();

            return null;
        }

        protected final void readArpCache(Void... unused) {
            BufferedReader in = null;
            // A missing or unreadable ARP file ends this phase with no devices reported.
            try {
                // Sized at one thread per possible host, so the identifications and their network
                // waits run side by side.
                ExecutorService pool = Executors.newFixedThreadPool(lastHost);
                in = new BufferedReader(new FileReader("/proc/net/arp"));
                in.readLine(); // skip headings

                String line;
                while ((line = in.readLine()) != null) {
                    // Each row holds IP address, hardware type, flags, MAC, mask and interface, so
                    // indexes 0, 2 and 3 give host, flags and MAC.
                    String[] parts = line.split("\\s+");

                    String host  = parts[0];
                    String flags = parts[2];
                    String mac   = parts[3];

                    // Flags 0x0 and an all-zero MAC mark entries with no resolved hardware
                    // address, and such entries are skipped.
                    if ("0x0".equals(flags)) continue;
                    if ("00:00:00:00:00:00".equals(mac)) continue;

                    pool.execute(new DeviceIdentifier(this, mac, host));
                }

                // shutdown lets the queued identifications finish without waiting for them, so
                // this method returns at once on the UI thread.
                pool.shutdown();
            } catch (IOException ignored) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(String... ifaceBase) {
            return scanSubnet(ifaceBase);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            readArpCache(values);
        }
    }
