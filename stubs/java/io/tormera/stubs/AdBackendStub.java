/*
 * Stand-in for the ad backend, which can't be had here: a plain HTTP server on 127.0.0.1 (a free port chosen at
 * start) for the tests and the example. It answers the manifest request with a manifest built from the ads it is
 * given, serves the asset files (creatives, icons, html) it is given, and records every request it gets so that a
 * run can read and print them. The JSON keys are those the SDK's Gson models read (ManifestDTO, MetaDto, AdDTO,
 * AdConfigDTO, AuctionDTO, TargetAppDTO, UrlsDTO, TrackerDto, InAppPurchaseDTO, CacheConfigDTO, TrackerConfig).
 *
 * Paths: /api/v1/manifest/ answers the manifest, /api/v1/analytics/ (and its mmp-trackers/) takes the analytics
 * posts, /assets/<name> serves the files given to file(), and any other path counts as a tracker hit. The JDK server
 * refuses (400, unrecorded) a URL whose query still holds raw braces, so give trackers only placeholders the SDK fills.
 */
package io.tormera.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AdBackendStub implements AutoCloseable {
    public enum Kind { MANIFEST, ANALYTICS, TRACKER, ASSET }

    /** One request as it came in. */
    public static final class Hit {
        public final Kind kind;
        public final String method;
        /** The full URL, its query as sent (placeholders filled by the SDK show here). */
        public final String url;
        /** Decoded query parameters, in the order sent. */
        public final Map<String, String> query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final String body;

        Hit(Kind kind, String baseUrl, HttpExchange exchange, String body) {
            this.kind = kind;
            this.method = exchange.getRequestMethod();
            this.url = baseUrl + exchange.getRequestURI();
            this.query = decodeQuery(exchange.getRequestURI().getRawQuery());
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
            this.body = body;
        }

        @Override
        public String toString() {
            return kind + " " + method + " " + url + (body.isEmpty() ? "" : "\n    body: " + body.substring(0, Math.min(400, body.length())));
        }
    }

    private static final String MANIFEST_PATH = "/api/v1/manifest";
    private static final String ANALYTICS_PATH = "/api/v1/analytics";
    private static final String ASSETS_PATH = "/assets/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, Object> meta = new LinkedHashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<Map<String, ?>> ads = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Hit> hits = new ArrayList<>();
    private String token = "stand-in-token";

    /** Starts the server on 127.0.0.1, on a free port. */
    public AdBackendStub() throws IOException {
        // ManifestDTO.config.ads and .cache are read without a null check; every setting in them may be absent
        config.put("ads", Map.of("global", Map.of()));
        config.put("cache", Map.of("global", Map.of()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port, the base to point the SDK's backend hosts at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL followed by path (e.g. a tracker URL for an ad: url("/trackers/impression?gaid={gaid}")). */
    public String url(String path) {
        return baseUrl() + path;
    }

    /** Adds an ad to the manifest: its keys as AdDTO names them (id, type, uri, tracker, config, auction, ...). */
    public synchronized AdBackendStub addAd(Map<String, ?> ad) {
        ads.add(ad);
        return this;
    }

    /** Sets one meta key (as MetaDto names it), over the defaults app_id, app_store_id, bundle_id and platform. */
    public synchronized AdBackendStub meta(String key, Object value) {
        meta.put(key, value);
        return this;
    }

    /** Sets one config part: "ads" or "cache" ({"global": {...}}), or "tracker" ({"limit": n, "timeout": minutes}). */
    public synchronized AdBackendStub config(String key, Object value) {
        config.put(key, value);
        return this;
    }

    public synchronized AdBackendStub token(String token) {
        this.token = token;
        return this;
    }

    /** Serves content at /assets/name and returns its URL; the SDK names the stored file after its last segment. */
    public synchronized String file(String name, byte[] content) {
        files.put(name, content);
        return url(ASSETS_PATH + name);
    }

    /** Every request so far, in the order it came. */
    public synchronized List<Hit> hits() {
        return new ArrayList<>(hits);
    }

    public synchronized List<Hit> hits(Kind kind) {
        List<Hit> result = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.kind == kind) result.add(hit);
        }
        return result;
    }

    /** Waits until count requests of this kind came or timeoutMillis passed, then returns those there are. */
    public synchronized List<Hit> await(Kind kind, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; hits(kind).size() < count && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return hits(kind);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Kind kind = path.startsWith(MANIFEST_PATH) ? Kind.MANIFEST
                : path.startsWith(ANALYTICS_PATH) ? Kind.ANALYTICS
                : path.startsWith(ASSETS_PATH) ? Kind.ASSET : Kind.TRACKER;
        Hit hit = new Hit(kind, baseUrl(), exchange, body);
        byte[] answer;
        String type = "application/json";
        synchronized (this) {
            hits.add(hit);
            notifyAll();
            if (kind == Kind.MANIFEST) {
                answer = manifest(hit.query.get("bundle_id")).getBytes(StandardCharsets.UTF_8);
            } else if (kind == Kind.ANALYTICS) {
                // any 2xx answer with a body counts as sent
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (kind == Kind.ASSET) {
                String name = path.substring(ASSETS_PATH.length());
                answer = files.get(name);
                type = URLConnection.guessContentTypeFromName(name);
            } else {
                // a tracker only needs a 2xx status
                answer = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private String manifest(String bundleId) {
        String bundle = bundleId == null ? "stand-in.app" : bundleId;
        Map<String, Object> metaPart = new LinkedHashMap<>();
        // app_id and app_store_id are the two meta keys MetaDto requires (lateinit); all others may be absent
        metaPart.put("app_id", "stand-in-app");
        metaPart.put("app_store_id", bundle);
        metaPart.put("bundle_id", bundle);
        metaPart.put("platform", "android");
        metaPart.putAll(meta);
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("token", token);
        manifest.put("meta", metaPart);
        manifest.put("config", config);
        manifest.put("ads", ads);
        return gson.toJson(manifest);
    }

    private static Map<String, String> decodeQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return Collections.emptyMap();
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
