/*
 * Replacement for the feed server (not reachable here): a small HTTP server on 127.0.0.1 that
 * answers from its data file feed.json and the requests it gets. It serves the paths of NewsApi,
 * the push token upload of ApiClient, the app config of AppConfigManager.syncConfig and, as a
 * plain stand-in for the sign-in service, the auth code exchange of AuthClient.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=feedserver.FeedServer [-Dexec.args=PORT]
 */
package feedserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Loads feed.json from the classpath once, then starts an HTTP server on the loopback address. The
 * constructor starts it and stop() ends it. Every request goes through one handler that merges the
 * query parameters with a form-encoded POST body, where body values replace query values of the
 * same name. The handler picks an answer by exact path and method and replies with JSON. Posted
 * news ids, the content_ids of each contents request and push token uploads are recorded in
 * synchronized public lists that callers can read. A news id's count is how often it has been
 * posted. For an auth code exchange, the access token is "at-" plus the first 24 hex digits of the
 * SHA-256 of the code. A POST to the auth path without a code gets 400, and any other unmatched
 * request gets 404.
 */
public class FeedServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    /** Posted news ids, in order. */
    public final List<Integer> postedNewsIds = Collections.synchronizedList(new ArrayList<>());
    /** The content_ids of each contents request, in order. */
    public final List<String> contentRequests = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded push tokens: the gaid, fcm_id and pkg fields of each upload. */
    public final List<Map<String, String>> pushTokens = Collections.synchronizedList(new ArrayList<>());

    public FeedServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(FeedServer.class.getResourceAsStream("/feed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (post) {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            params.putAll(parse(body.hasNext() ? body.next() : ""));
        }
        Object answer;
        int status = 200;
        if (path.equals("/v1/news/") && !post) {
            answer = filterNews(params.get("local"), params.get("category"));
        } else if (path.equals("/v1/news/")) {
            answer = postNews(Integer.parseInt(params.get("news_id")));
        } else if (path.equals("/v1/view-content/ids/")) {
            JsonArray ids = new JsonArray();
            for (JsonElement content : data.getAsJsonArray("contents")) {
                ids.add(content.getAsJsonObject().get("id"));
            }
            answer = ids;
        } else if (path.equals("/v1/view-content/")) {
            String contentIds = params.getOrDefault("content_ids", "");
            contentRequests.add(contentIds);
            answer = contents(contentIds);
        } else if (path.equals("/v1/push/token/") && post) {
            answer = pushToken(params);
        } else if (path.equals("/v1/config/")) {
            JsonObject config = new JsonObject();
            config.add("media_domains", data.get("media_domains"));
            answer = config;
        } else if (path.equals("/v1/auth/google/") && post && !params.getOrDefault("code", "").isEmpty()) {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "at-" + sha256(params.get("code")).substring(0, 24));
            answer = token;
        } else {
            status = post && path.equals("/v1/auth/google/") ? 400 : 404;
            answer = Collections.singletonMap("msg", "no such request: " + exchange.getRequestMethod() + " " + path);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An empty or missing local or category matches every news item. */
    private JsonArray filterNews(String local, String category) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            if ((local == null || local.isEmpty() || local.equals(news.get("local").getAsString()))
                    && (category == null || category.isEmpty() || category.equals(news.get("category").getAsString()))) {
                result.add(news);
            }
        }
        return result;
    }

    /** Code 0 with how often the id was posted; code 1 for an id that is no news. */
    private JsonObject postNews(int newsId) {
        JsonObject result = new JsonObject();
        result.addProperty("news_id", newsId);
        boolean known = false;
        for (JsonElement news : data.getAsJsonArray("news")) {
            known |= news.getAsJsonObject().get("id").getAsInt() == newsId;
        }
        if (known) {
            postedNewsIds.add(newsId);
            result.addProperty("code", 0);
            result.addProperty("count", Collections.frequency(postedNewsIds, newsId));
        } else {
            result.addProperty("code", 1);
        }
        return result;
    }

    /** The contents with the given comma-separated ids, in the order asked; unknown ids are left out. */
    private JsonArray contents(String ids) {
        JsonArray result = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement content : data.getAsJsonArray("contents")) {
                if (content.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    result.add(content);
                }
            }
        }
        return result;
    }

    private Map<String, String> pushToken(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        for (String field : new String[]{"gaid", "fcm_id", "pkg"}) {
            if (params.getOrDefault(field, "").isEmpty()) {
                result.put("code", "1");
                result.put("msg", field + " missing");
                return result;
            }
        }
        Map<String, String> upload = new HashMap<>();
        upload.put("gaid", params.get("gaid"));
        upload.put("fcm_id", params.get("fcm_id"));
        upload.put("pkg", params.get("pkg"));
        pushTokens.add(upload);
        result.put("code", "0");
        result.put("msg", "ok");
        return result;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Feed server stand-in at " + server.getBaseUrl() + " (set -Dfeed.base.url to it)");
    }
}
