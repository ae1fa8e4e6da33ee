/*
 * Serves the game's score requests on a free loopback port: the constructor points http.proxyPort
 * at it and close points it back at the port where nothing listens, so requests reach the last
 * instance opened. Answers are looked up by method name, and posted forms are kept for the test
 * thread to read.
 */
package pl.selbenex.bublebubble;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import pl.selbenex.bublebubble.util.Constants;

/**
 * A test-local server behind the proxy the game's requests go through: it answers each method
 * on the game's score host with a given text and keeps the form of the last post.
 */
public class ScoreServerMock implements AutoCloseable {

    public final Map<String, String> answers = new HashMap<>();
    public volatile String postedMethod;
    public volatile Map<String, String> posted;

    private final HttpServer server;

    public ScoreServerMock() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Behind a proxy the request carries the absolute URL, so the full score host URL is
            // compared; anything else gets 404 with no body.
            if (!exchange.getRequestURI().toString().startsWith(Constants.URL_HOST + "?method=")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The method is the run of lower-case letters after method=, as top from
            // method=top&page=2.
            String method = exchange.getRequestURI().getQuery().replaceAll("^method=([a-z]+).*", "$1");
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    // Split limit 2 keeps any = inside a value.
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                posted = form;
                // Both fields are volatile because the server thread writes them and the test
                // thread reads them.
                postedMethod = method;
            }
            // A method with no answer set gets an empty JSON array.
            byte[] body = answers.getOrDefault(method, "[]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
        System.setProperty("http.proxyPort", Headless.closedPort);
    }
}
