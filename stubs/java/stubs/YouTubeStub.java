/*
 * Serves numbered pages of playlist items and one thumbnail over local HTTP; unlike the YouTube
 * Data API, it ignores the key parameter, and its page tokens are plain item positions rather than
 * opaque strings.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the YouTube Data API v3 playlistItems endpoint, which can't be reached here: serves
 * GET /youtube/v3/playlistItems?part=snippet&maxResults=N&playlistId=P&key=K&pageToken=T on 127.0.0.1
 * from stubs/playlists.tsv, N items from the position that T names, in the API's JSON shape, and the
 * thumbnail stubs/thumb.png. Run from the project's root; start returns the server, for stop.
 */
public class YouTubeStub {
    private final Map<String, List<String[]>> playlists = new HashMap<>();
    private final HttpServer server;

    public static HttpServer start(int port) throws IOException {
        return new YouTubeStub(port).server;
    }

    private YouTubeStub(int port) throws IOException {
        List<String[]> items = null;
        // A line without a tab names a playlist; the lines after it are its items:
        // videoId, title, and "-" for an item without thumbnails (the API's private videos).
        for (String line : Files.readAllLines(Paths.get("stubs/playlists.tsv"), StandardCharsets.UTF_8)) {
            if (line.indexOf('\t') < 0) {
                playlists.put(line, items = new ArrayList<>());
            } else {
                items.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/playlistItems", this::playlistItems);
        server.createContext("/thumb.png", exchange ->
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/thumb.png"))));
        server.start();
    }

    private void playlistItems(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        List<String[]> items = playlists.get(query.get("playlistId"));
        String token = query.getOrDefault("pageToken", "");
        try {
            if (items == null) {
                send(exchange, 404, error(404, "playlistNotFound"));
                return;
            }
            int from = token.isEmpty() ? 0 : Integer.parseInt(token);
            // A missing or non-numeric maxResults gives 400 here, where the API defaults to 5, and
            // no cap of 50 is applied.
            int to = Math.min(items.size(), from + Integer.parseInt(query.get("maxResults")));
            String thumb = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumb.png";
            JSONArray page = new JSONArray();
            for (String[] item : items.subList(from, to)) {
                JSONObject snippet = new JSONObject().put("title", item[1])
                        .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", item[0]));
                if (item.length < 3) {
                    snippet.put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", thumb)));
                }
                page.put(new JSONObject().put("kind", "youtube#playlistItem").put("snippet", snippet));
            }
            JSONObject body = new JSONObject().put("kind", "youtube#playlistItemListResponse").put("items", page);
            if (to < items.size()) {
                body.put("nextPageToken", String.valueOf(to));
            }
            send(exchange, 200, body);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            send(exchange, 400, error(400, "invalidPageToken"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String error(int code, String reason) {
        return "{\"error\":{\"code\":" + code + ",\"errors\":[{\"reason\":\"" + reason + "\"}]}}";
    }

    private static void send(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
