/*
 * Stand-in for the ad server that PelnotraAds talks to (an ad service, not this project's code):
 * a small HTTP server on 127.0.0.1 that answers each ad request from what it asks (ad_type,
 * ad_count, adw, adh) with ads in the form PelnotraAdImpl.parseAd reads, serves the files and
 * images they name, and counts every request by method and path (tracking URLs included).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AdServer {
    private static final String[] EVENTS = {"impression", "click", "download_start", "download_success",
            "install_start", "install_success"};

    private final HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** The next answers hold no ad. */
    public volatile boolean noAds = false;
    /** The next reward-video answers hold no video creative. */
    public volatile boolean noVideo = false;
    /** The ads' click action: 0 opens the click URL, 1 goes to the goal app (then downloaded as an .apk). */
    public volatile int actionType = 0;
    public volatile String goalBundle = "com.example.goalapp";

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** What AdRequestConfig's setting, the system property pelnotra.requestUrl, is to point at. */
    public String requestUrl() {
        return url("/adrequest");
    }

    /** How many requests reached the path with the method, e.g. hits("GET /track/impression"). */
    public int hits(String request) {
        AtomicInteger count = hits.get(request);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(exchange.getRequestMethod() + " " + path, p -> new AtomicInteger()).incrementAndGet();

        try {
            if (path.equals("/adrequest")) {
                send(exchange, "application/json", answer(new JSONObject(read(exchange.getRequestBody()))));
            } else if (path.startsWith("/files/")) {
                send(exchange, "application/octet-stream", file(path.substring("/files/".length())));
            } else if (path.startsWith("/image/")) {
                String[] size = path.substring("/image/".length()).replace(".png", "").split("x");
                send(exchange, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            } else {
                send(exchange, "text/plain", new byte[0]);
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        JSONArray ads = new JSONArray();
        int type = request.getInt("ad_type");

        for (int i = 0; !noAds && i < request.getInt("ad_count"); i++) {
            JSONObject tracking = new JSONObject();

            for (String event : EVENTS) {
                tracking.put(event, new JSONArray().put(url("/track/" + event)));
            }

            JSONObject creatives = new JSONObject().put("image", new JSONObject().put("master",
                    new JSONObject().put("url", url("/image/" + request.getInt("adw") + "x" + request.getInt("adh") + ".png"))));

            if (type == 0 && !noVideo) {
                creatives.put("video", new JSONObject()
                        .put("width", 1280).put("height", 720).put("skip_second", 5)
                        .put("video_url", url("/files/video" + i + ".mp4"))
                        .put("md5", md5(file("video" + i + ".mp4")))
                        .put("tracking_events", new JSONObject()
                                .put("start", new JSONArray().put(url("/track/start")))
                                .put("complete", new JSONArray().put(url("/track/complete")))));
            }

            ads.put(new JSONObject()
                    .put("ad_id", "ad-" + type + "-" + i)
                    .put("title", "Stand-in ad " + i)
                    .put("description", "An ad from the stand-in server")
                    .put("click_through_url", actionType == 1 ? url("/files/goal" + i + ".apk") : url("/landing/" + i))
                    .put("icon", url("/image/64x64.png"))
                    .put("action_type", actionType)
                    .put("goal_info", new JSONObject().put("name", "Stand-in app " + i).put("bundle", goalBundle))
                    .put("tracking_events", tracking)
                    .put("creatives", creatives));
        }

        return new JSONObject().put("ads", ads);
    }

    private static void send(HttpExchange exchange, String contentType, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);

        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A file's bytes follow from its name alone, so its md5 and size are the same on every call. */
    static byte[] file(String name) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[32 * 1024];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        return bytes;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();

            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain placeholder: one solid grey PNG of the given size. */
    static byte[] png(int width, int height) {
        byte[] raw = new byte[(width * 3 + 1) * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width * 3; x++) {
                raw[y * (width * 3 + 1) + 1 + x] = (byte) 0x80;
            }
        }

        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
