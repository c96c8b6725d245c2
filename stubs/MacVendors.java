// Replacement for the MAC-vendor service api.macvendors.com: answers /<mac> with the organisation
// that Debian's ieee-data lists for the MAC's first three octets, 404 when unknown.
// Run as: java stubs/MacVendors.java (listens on 127.0.0.1:80)
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the vendor map once at startup from lines shaped like "XX-XX-XX (hex) name", keyed by six
 * uppercase hex digits; each request drops every non-hex character from the path and looks up only
 * its first six.
 */
public class MacVendors {
    public static void main(String[] args) throws IOException {
        Map<String, String> vendors = new HashMap<>();
        Pattern line = Pattern.compile("^([0-9A-F]{2})-([0-9A-F]{2})-([0-9A-F]{2})\\s+\\(hex\\)\\s+(.*)$");
        for (String text : Files.readAllLines(Paths.get("/usr/share/ieee-data/oui.txt"), StandardCharsets.UTF_8)) {
            Matcher m = line.matcher(text.trim());
            if (m.matches()) vendors.put(m.group(1) + m.group(2) + m.group(3), m.group(4).trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String hex = exchange.getRequestURI().getPath().substring(1).replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
            String vendor = hex.length() >= 6 ? vendors.get(hex.substring(0, 6)) : null;
            byte[] body = (vendor == null ? "Not Found" : vendor).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(vendor == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
