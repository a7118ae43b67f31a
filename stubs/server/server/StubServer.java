// Backend stand-in: the app's HTTP server on 127.0.0.1 (free port). POST /api takes the DES-encoded,
// signed field "data" and answers JSON; GET /files/<name> serves www/, uploaded pictures and generated downloads.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quanonor.mjg.http.DES;
import com.quanonor.mjg.http.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private final HttpServer http;
    private final File dir;
    private final Store store;
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    /** The audit mode's api names (some equal main-mode names with other answers). */
    private final Map<String, Api.Handler> auditHandlers = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer(File dir) throws IOException {
        this.dir = dir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String json = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        // Each area may keep its content in a data-<area>.json of its own; their top-level keys join data.json's.
        File[] areas = dir.listFiles((d, name) -> name.startsWith("data-") && name.endsWith(".json"));
        if (areas != null) {
            java.util.Arrays.sort(areas);
            for (File f : areas) {
                String part = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                json = json.trim().replaceAll("}$", "") + "," + part.substring(1);
            }
        }
        store = new Store(json, base() + "/files");
        new StartApi(store).register(handlers);
        new HomeApi(store).register(handlers);
        new DiscoveryApi(store).register(handlers);
        new AccountApi(store).register(handlers);
        new WelfareApi(store).register(handlers);
        new RewardApi(store).register(handlers);
        new MessageApi(store).register(handlers);
        new GameApi(store).register(handlers);
        new StoreApi(store, http).register(handlers);
        new AuditApi(store).register(auditHandlers);
        new AuditJobsApi(store).register(auditHandlers);
        http.createContext("/api", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server with the content of stubs/server (or the folder in -Dstub.server.dir). */
    public static StubServer start() {
        String dir = System.getProperty("stub.server.dir");
        if (dir == null) dir = new File("stubs/server/data.json").exists() ? "stubs/server" : "../stubs/server";
        try {
            return new StubServer(new File(dir));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The base URL the app posts to (the value for app.http.url). */
    public String url() {
        return base() + "/api";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(ex, fields, files);
            String data = fields.getOrDefault("data", "");
            // A caller that URL-encodes "data" before the form encoding sends it encoded twice.
            if (data.contains("%")) data = URLDecoder.decode(data, StandardCharsets.UTF_8);
            TreeMap<String, String> params = gson.fromJson(DES.INSTANCE.decode(data), new TypeToken<TreeMap<String, String>>() {}.getType());
            String sign = params.remove("sign");
            if (!SignUtils.INSTANCE.getSignKey(params).equals(sign)) {
                answer = Api.fail("Sign error");
            } else {
                // Audit requests (createAuditPostData) carry client_type 1 and oldtgid and use the
                // audit table; a main-mode name missing from the main table is looked up there too.
                String api = params.getOrDefault("api", "");
                boolean audit = "1".equals(params.get("client_type")) && params.containsKey("oldtgid");
                Api.Handler h = audit ? auditHandlers.get(api) : handlers.getOrDefault(api, auditHandlers.get(api));
                if (h == null) {
                    answer = Api.fail("Unknown api: " + params.get("api"));
                } else {
                    synchronized (store) {
                        answer = h.handle(new Req(params, files));
                    }
                }
            }
        } catch (RuntimeException e) {
            answer = Api.fail("Bad request: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(dir, "www"), name);
        if (!name.contains("..") && f.isFile()) {
            send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
        } else if (store.uploads.containsKey(name)) {
            send(ex, 200, contentType(name), store.uploads.get(name));
        } else if (name.endsWith(".apk")) {
            // A download of the size in data.json, the same bytes every time.
            byte[] body = new byte[store.downloadBytes(name)];
            for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + name.hashCode());
            send(ex, 200, contentType(name), body);
        } else if (name.endsWith(".png")) {
            send(ex, 200, "image/png", png(name.hashCode() & 0xFFFFFF));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a url-encoded or multipart form into text fields and files. */
    private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = between(head, "name=\"");
                if (head.contains("filename=\"")) files.put(name, content);
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String prefix) {
        int from = text.indexOf(prefix) + prefix.length();
        return text.substring(from, text.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 64x64 PNG of one colour, for pictures that www/ does not hold. */
    private static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println(s.url());
        Thread.currentThread().join();
    }
}
