/*
 * Stand-in for the company's API (MercaditoAPI): an HTTP server on 127.0.0.1 and a free port. It
 * stores the uploaded images and serves them at the URL it answers, gives the ERP stand-in's
 * connection data and a minimum app version that it is given.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiStub {

    public final HttpServer server;
    public final String url;
    public volatile String minVersion;
    /** Uploaded images by path, as decoded from the form field base64. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private ApiStub(String minVersion) throws IOException {
        this.minVersion = minVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/mercadito/upload", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair[0].equals("base64") && pair.length == 2) {
                    String path = "mercadito/images/" + (images.size() + 1) + ".png";
                    images.put(path, Base64.getMimeDecoder().decode(URLDecoder.decode(pair[1], StandardCharsets.UTF_8)));
                    json(exchange, Map.of("message", url + path));
                    return;
                }
            }
            send(exchange, 400, "text/plain", "base64 missing".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/mercadito/images/", exchange -> {
            byte[] image = images.get(exchange.getRequestURI().getPath().substring(1));
            if (image == null)
                send(exchange, 404, "text/plain", new byte[0]);
            else
                send(exchange, 200, "image/png", image);
        });
        server.createContext("/mercadito/confi", exchange -> json(exchange, Map.of("ip", ErpStub.IP, "port", ErpStub.PORT,
                "database", ErpStub.DATABASE, "user", ErpStub.USER, "password", ErpStub.PASSWORD)));
        server.createContext("/versions/mercadito", exchange -> json(exchange, Map.of("last_min_version", this.minVersion)));
        server.start();
    }

    public static ApiStub start(String minVersion) throws IOException {
        return new ApiStub(minVersion);
    }

    public void stop() {
        server.stop(0);
    }

    private static void json(HttpExchange exchange, Map<String, String> body) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
