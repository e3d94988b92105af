package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host of the ad settings file (https://settings.example/reminderads.txt): an HTTP
 * server on 127.0.0.1 that serves the settings it holds at /reminderads.txt, in the JSON that
 * AdSettings.saveAdSettings reads, or 204 No Content when it holds none. The app downloads from it
 * when the "settings_url" preference of "ad_settings" names its URL.
 */
public class AdSettingsServer {
    private final HttpServer server;
    private final String settings;

    public AdSettingsServer(String settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/reminderads.txt", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (settings == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] body = settings.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/reminderads.txt";
    }

    public void stop() {
        server.stop(0);
    }
}
