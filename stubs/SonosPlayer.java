// Stand-in Sonos player (a device, not rebuilt): answers on <ip>:1400 with its device description
// and a reboot page. Run as: java stubs/SonosPlayer.java <ip> <room> <model>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SonosPlayer {
    public static void main(String[] args) throws IOException {
        // Only roomName and modelName are given, without the UPnP namespace, deviceType or UDN of
        // a real player's description.
        String description = "<?xml version=\"1.0\"?><root><device><roomName>" + args[1]
                + "</roomName><modelName>" + args[2] + "</modelName></device></root>";
        HttpServer server = HttpServer.create(new InetSocketAddress(args[0], 1400), 0);
        server.createContext("/xml/device_description.xml", exchange -> answer(exchange, "text/xml", description));
        server.createContext("/reboot", exchange -> {
            System.out.println(args[1] + " (" + args[0] + ") reboots");
            answer(exchange, "text/html", "<html><body>Rebooting</body></html>");
        });
        server.start();
    }

    static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
