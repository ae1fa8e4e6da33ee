/*
 * Stand-in for the game's score server, which can't be had: it answers the calls the game makes
 * to BubleBubble2Rest.php, keeping one board per mode in memory. Start it with
 * `java stubs/server/ScoreServer.java PORT` and send the game's requests to it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class ScoreServer {

    private static final int BOARD_SIZE = 100;

    private static class Entry {
        String uuid;
        String nick;
        String country;
        int score;
        long order;
    }

    /**
     * Players by uuid, one board per mode: classic, timeattack, puzzle.
     */
    private final Map<String, Map<String, Entry>> boards = new HashMap<>();
    private long posted;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ScoreServer scores = new ScoreServer();
        server.createContext("/", scores::handle);
        server.start();
        System.out.println("Score server on 127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String method = query.getOrDefault("method", "");
        String answer;
        int status = 200;
        if (method.startsWith("addhighscore")) {
            Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = add(board(method.substring("addhighscore".length())), form);
            if (answer == null) {
                status = 400;
                answer = "[]";
            }
        } else if (method.startsWith("highscores")) {
            answer = highscores(board(method.substring("highscores".length())));
        } else if (method.startsWith("rank")) {
            answer = rank(board(method.substring("rank".length())), query.get("uuid"));
        } else {
            status = 404;
            answer = "[]";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Entry> board(String mode) {
        return boards.computeIfAbsent(mode, m -> new HashMap<>());
    }

    /**
     * Keeps the player's best score under the newest nick; answers the player's rank record, or
     * null when the checksum does not match the fields.
     */
    private String add(Map<String, Entry> board, Map<String, String> form) {
        String nick = form.getOrDefault("nick", "");
        String country = form.getOrDefault("country", "");
        String score = form.getOrDefault("score", "0");
        String uuid = form.getOrDefault("uuid", "");
        CRC32 crc = new CRC32();
        crc.update((nick + country + score + form.getOrDefault("level", "") + uuid).getBytes(StandardCharsets.UTF_8));
        if (uuid.isEmpty() || !String.valueOf(crc.getValue()).equals(form.get("crc"))) {
            return null;
        }
        Entry entry = board.get(uuid);
        if (entry == null) {
            entry = new Entry();
            entry.uuid = uuid;
            entry.score = Integer.MIN_VALUE;
            board.put(uuid, entry);
        }
        entry.nick = nick;
        entry.country = country;
        int points = Integer.parseInt(score);
        if (points > entry.score) {
            entry.score = points;
            entry.order = posted++;
        }
        return rank(board, uuid);
    }

    private static List<Entry> sorted(Map<String, Entry> board) {
        List<Entry> entries = new ArrayList<>(board.values());
        entries.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.order, b.order));
        return entries;
    }

    private static String highscores(Map<String, Entry> board) {
        StringBuilder json = new StringBuilder("[");
        List<Entry> entries = sorted(board);
        for (int i = 0; i < entries.size() && i < BOARD_SIZE; i++) {
            Entry e = entries.get(i);
            json.append(i > 0 ? "," : "").append("{\"nick\":").append(quote(e.nick)).append(",\"country\":")
                    .append(quote(e.country)).append(",\"score\":").append(quote(String.valueOf(e.score)))
                    .append(",\"uuid\":").append(quote(e.uuid)).append('}');
        }
        return json.append(']').toString();
    }

    /**
     * The player's record with its 1-based place, or an empty array for an unknown player.
     */
    private static String rank(Map<String, Entry> board, String uuid) {
        List<Entry> entries = sorted(board);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.uuid.equals(uuid)) {
                return "[{\"nick\":" + quote(e.nick) + ",\"score\":" + e.score + ",\"country\":" + quote(e.country)
                        + ",\"rank\":" + (i + 1) + "}]";
            }
        }
        return "[]";
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
