/*
 * Stand-in for the zen library's server (the maker's server can't be had here), on the JDK's
 * HTTP server at 127.0.0.1. It answers the update check from its own offers and records the
 * install reports. start() sets the system property "zen.base_url" that ZenCFG.BASE_URL reads,
 * so it must run before ZenCFG is first used.
 */
package com.lormevik.zen.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZenServer {

    /** One install report: the path segments of /installapp. */
    public static class Install {
        public final String gcmKey, deviceId, packageName, upgradePackage;

        Install(String[] p) {
            gcmKey = p[0];
            deviceId = p[1];
            packageName = p[2];
            upgradePackage = p[3];
        }
    }

    private static ZenServer running;

    private final HttpServer server;
    private final Map<String, Map<String, Object>> offers = new HashMap<>();
    private final Map<String, Integer> offeredFrom = new HashMap<>();
    private final List<Install> installs = Collections.synchronizedList(new ArrayList<Install>());
    private final List<String> updateChecks = Collections.synchronizedList(new ArrayList<String>());

    private ZenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/updateVersion/", this::updateVersion);
        server.createContext("/installapp/", this::installApp);
        server.start();
    }

    /** The one server of this process, started on first use. */
    public static synchronized ZenServer start() throws IOException {
        if (running == null) {
            running = new ZenServer();
            System.setProperty("zen.base_url", "http://127.0.0.1:" + running.server.getAddress().getPort());
        }
        return running;
    }

    /**
     * Offers an update to the app forPackage from its version code fromVersionCode on:
     * type 0 a direct URL, type 1 the package packageName.
     */
    public synchronized void offer(String forPackage, int fromVersionCode, int type, String packageName,
                                   String directUrl, String title, String message, boolean force) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("updateType", type);
        answer.put("packageName", packageName);
        answer.put("directUrl", directUrl);
        answer.put("title", title);
        answer.put("message", message);
        answer.put("force_update", force ? 1 : 0);
        offers.put(forPackage, answer);
        offeredFrom.put(forPackage, fromVersionCode);
    }

    public synchronized void clear() {
        offers.clear();
        offeredFrom.clear();
        installs.clear();
        updateChecks.clear();
    }

    public List<Install> installs() {
        return new ArrayList<>(installs);
    }

    /** The packages whose update check has reached the server. */
    public List<String> updateChecks() {
        return new ArrayList<>(updateChecks);
    }

    // /updateVersion/{package}/{versionName}/{versionCode}
    private void updateVersion(HttpExchange exchange) throws IOException {
        String[] p = segments(exchange, "/updateVersion/");
        Map<String, Object> answer = null;
        if (p.length == 3) {
            updateChecks.add(p[0]);
            synchronized (this) {
                Integer from = offeredFrom.get(p[0]);
                if (from != null && Integer.parseInt(p[2]) >= from) {
                    answer = offers.get(p[0]);
                }
            }
        }
        reply(exchange, answer != null ? answer : Collections.<String, Object>singletonMap("status", 404));
    }

    // /installapp/{gcmKey}/{deviceId}/{package}/{upgradePackage}
    private void installApp(HttpExchange exchange) throws IOException {
        String[] p = segments(exchange, "/installapp/");
        int status = 400;
        if (p.length == 4) {
            installs.add(new Install(p));
            status = 200;
        }
        reply(exchange, Collections.<String, Object>singletonMap("status", status));
    }

    private static String[] segments(HttpExchange exchange, String prefix) {
        String[] p = exchange.getRequestURI().getRawPath().substring(prefix.length()).split("/");
        for (int i = 0; i < p.length; i++)
            p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        return p;
    }

    private static void reply(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
