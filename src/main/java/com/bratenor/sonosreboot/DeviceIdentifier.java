/*
 * Decides whether one host from the ARP table is a Sonos player and, if so, reports it to the
 * scan's callback. It first sends the MAC to a public MAC-vendor lookup service. It then fetches
 * the host's device description XML on port 1400 to read the model and room name, and fills a
 * DeviceEntryMap with the two display lines. Each network step catches its own failures: a failed
 * lookup keeps the MAC as the vendor text, and a failed description leaves model and room empty.
 */
package com.bratenor.sonosreboot;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DeviceIdentifier implements Runnable {
    final SubnetScanTask scanTask;
    final String macAddress;
    final String ipAddress;

    DeviceIdentifier(SubnetScanTask scanTask, String macAddress, String ipAddress) {
        this.scanTask = scanTask;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
    }

    @Override
    public void run() {

        Map device = new DeviceEntryMap(this);

        String inputLine;
        // Starts as the MAC itself, which is what remains if the vendor lookup fails.
        String manufacturer = macAddress;
        String apiURL    = "http://api.macvendors.com/" + manufacturer;

        HttpURLConnection con = null;

        try {

            URL url     = new URL(apiURL);
            con         = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoInput(true);
            con.setDoOutput(true);

            // The request body is opened and closed with nothing written; the MAC travels only in
            // the URL path.
            DataOutputStream out = new DataOutputStream(con.getOutputStream());

            out.flush();
            out.close();

            InputStream inp = con.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inp));
            StringBuffer response = new StringBuffer();

            while ((inputLine = bufferedReader.readLine()) != null)
            {
                response.append(inputLine);
                // Each response line gets a trailing carriage return, so a one-line reply "Sonos,
                // Inc." is stored as "Sonos, Inc." followed by a carriage return.
                response.append('\r');
            }

            bufferedReader.close();

            manufacturer = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con!=null){
                con.disconnect();
            }
        }



        // Built from the ARP data alone, so the entry still has its IP and MAC if both lookups
        // fail; the bracket later serves as the display cut point and the sort delimiter.
        String ipAndMac = ipAddress + " [" + macAddress + "]";
        String model = "";
        String roomName = "";
        InputStream in = null;
        try {

            URL url = new URL("http://" + ipAddress + ":1400/xml/device_description.xml");

            // Now open connection
            URLConnection uc = url.openConnection();
            // The 12.5 second connect and read limits stop a silent host from holding a pool
            // thread without end.
            uc.setConnectTimeout(12500);
            uc.setReadTimeout(12500);

            in = uc.getInputStream();

            String encoding = uc.getContentEncoding();
            // Falls back to UTF-8 when the response names no content encoding.
            if (encoding == null) encoding = "UTF-8";
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];
            int length;

            while ((length = in.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            byte[] data = bos.toByteArray();

            String description = new String(data,encoding);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Turns off external general entities, external parameter entities and external DTD
            // loading before the fetched XML is parsed.
            disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(description.getBytes()));
            doc.getDocumentElement().normalize();
            // Takes modelName and roomName from the first device element; a missing element
            // throws, the exception is caught below, and the value not yet read stays empty.
            Element hit = (Element)doc.getElementsByTagName("device").item(0);
            model = hit.getElementsByTagName("modelName").item(0).getTextContent();

            roomName = hit.getElementsByTagName("roomName").item(0).getTextContent();

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }


        // Set before the vendor check, so the key that DeviceEntryMap.equals relies on is always
        // present in a reported map.
        device.put("Second Line", ipAndMac);
        try {
            InetAddress addr = InetAddress.getByName(ipAddress);
            addr.getCanonicalHostName();
            // Title-cases the vendor text, so "SONOS, INC." becomes "Sonos, Inc." and passes the
            // case-sensitive "Sonos" check below.
            char[] manuChars   = manufacturer.toLowerCase().toCharArray();
            manuChars[0] = Character.toUpperCase(manuChars[0]);
            for (int c = 1; c < manuChars.length;c++) {
                if (manuChars[c] == ' ') {
                    manuChars[c+1] = Character.toUpperCase(manuChars[c+1]);
                }
            }
            manufacturer = new String(manuChars);
            // Puts the room name and the model on either side of a bar padded with carriage
            // returns, for example "Zone: Kitchen" and " Product: Play:1".
            device.put("First Line", "Zone: "+roomName +"\r\r\r|\r\r\r Product: " + model);

            if (manufacturer.contains("Sonos"))
                scanTask.callback.onDeviceFound(device);

        } catch (UnknownHostException uhe) {
        }
    }

    /**
     * Switches off one parser feature; if the factory does not recognise it, the
     * ParserConfigurationException is ignored and parsing goes ahead with that feature's default.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException ignored) {
        }
    }
}
