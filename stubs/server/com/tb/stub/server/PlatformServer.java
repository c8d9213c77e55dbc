// A stand-in for the platform server: init data and positions from platform-data.json, keeps what the SDK sends.
package com.tb.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tb.tb_lib.util.Crypto;
import com.tb.tb_lib.util.SignUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {
    private static PlatformServer shared;
    private final HttpServer http;
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, String> positions = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final List<Map<String, Object>> rewards = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    private PlatformServer(int port) throws IOException {
        JSONObject data = JSON.parseObject(read(PlatformServer.class.getResourceAsStream("/platform-data.json")));
        data.getJSONObject("apps").forEach((k, v) -> apps.put(k, JSON.toJSONString(v)));
        data.getJSONObject("positions").forEach((k, v) -> positions.put(k, JSON.toJSONString(v)));
        // Binds only to the loopback address, so only clients on the same machine can reach it;
        // port 0 lets the system pick a free port.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Started once per JVM; sets the system property tb.server to its url. */
    public static synchronized PlatformServer shared() {
        if (shared == null) shared = start();
        System.setProperty("tb.server", shared.url());
        return shared;
    }

    public static PlatformServer start() {
        try {
            return new PlatformServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void putPosition(String positionId, String positionJson) {
        positions.put(positionId, positionJson);
    }

    public void putApp(String appId, String initDataJson) {
        apps.put(appId, initDataJson);
    }

    public synchronized List<Map<String, Object>> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<Map<String, Object>> rewards() {
        return new ArrayList<>(rewards);
    }

    public synchronized int requests(String path) {
        return counts.getOrDefault(path, 0);
    }

    public synchronized void clearRecords() {
        uploads.clear();
        rewards.clear();
        counts.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            counts.merge(path, 1, Integer::sum);
        }
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String body = read(ex.getRequestBody());
        Object answer;
        if (path.equals("/sets/v6/position")) {
            answer = data(positions.get(q.get("positionId")), "广告位不存在");
        } else if (path.equals("/sets/v6/init")) {
            answer = data(apps.get(q.get("appId")), "应用不存在");
        } else if (path.equals("/dataActions/upload/v1")) {
            answer = keep(uploads, path, JSON.parseObject(Crypto.decode(body)));
        } else if (path.equals("/callbacks/v5/reward")) {
            JSONObject envelope = JSON.parseObject(body);
            JSONObject m = envelope == null ? null : JSON.parseObject(Crypto.decode(envelope.getString("data")));
            if (m != null) {
                String sign = SignUtils.sign("" + m.get("positionId") + m.get("userKey") + m.get("orderNo") + m.get("imei") + "YOUR_SIGN_SALT");
                m.put("signValid", sign.equals(m.get("sign")));
            }
            answer = keep(rewards, path, m);
            if (m != null && !m.getBooleanValue("signValid")) answer = Map.of("code", 0, "msg", "签名错误");
        } else if (path.equals("/PrivacyLink")) {
            send(ex, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body><h1>隐私政策</h1><p>平台服务器替身的隐私政策页面。</p></body></html>");
            return;
        } else {
            answer = Map.of("code", 0, "msg", "路径不存在");
        }
        send(ex, "application/json; charset=utf-8", JSON.toJSONString(answer));
    }

    private static Map<String, Object> data(String json, String msg) {
        return json == null ? Map.of("code", 0, "msg", msg) : Map.of("code", 1, "data", Crypto.encrypt(json));
    }

    private Map<String, Object> keep(List<Map<String, Object>> list, String path, JSONObject m) {
        if (m == null) return Map.of("code", 0, "msg", "数据错误");
        System.out.println("PlatformServer " + path + " " + m.toJSONString());
        synchronized (this) {
            list.add(m);
        }
        return Map.of("code", 1);
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs standalone on the port in args[0] (or a free one) and prints its url. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
