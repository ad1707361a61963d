package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app and its SDKs talk to (the app's own server, the cloud store's files,
 * web pages, downloads, update descriptions, the ad and video servers): one small HTTP server bound to
 * 127.0.0.1 on a free port, answering from a data folder. Paths with a registered prefix go to their handler,
 * which computes its answer from the data and the request; any other path is a file under data/files
 * (with Range support, so downloads can resume).
 * start() also points each component's base-URL setting (a system property) at this server.
 */
public final class StandInServer {

    /** Answers the requests under one path prefix. */
    public interface Handler {
        void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    private static final Map<String, Handler> ROUTES = new TreeMap<>((a, b) -> b.length() != a.length() ? b.length() - a.length() : a.compareTo(b));
    private static HttpServer server;
    private static File dataDir;
    private static String base;

    private StandInServer() {
    }

    /** Starts the server once per Robolectric sandbox on the given data folder; returns its base URL ("http://127.0.0.1:port/"). */
    public static synchronized String start(File data) throws IOException {
        if (server != null) return point();
        dataDir = data;
        // the handlers, one line each
        route("/app/", new AppHandler());
        route("/ads/", new AdsHandler());
        route("/ads/oad", new OadHandler());
        route("/video/", new VideoHandler());
        route("/lib/", new LibHandler());
        route("/download/", new DownloadHandler());
        route("/search", (ex, p) -> send(ex, 200, "text/html; charset=utf-8",
                ("<html><head><title>" + p.get("keyword") + " - 搜索</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StandInServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return point();
    }

    /** Again on each start: each Robolectric sandbox has a server of its own, but the system properties are the JVM's. */
    private static String point() {
        // the settings that point the code's base URLs at this machine
        System.setProperty("easy.app.url", base + "app/");
        System.setProperty("easy.search.url", base + "search?keyword=");
        System.setProperty("droi.store.dir", new File(dataDir, "droi").getAbsolutePath());
        System.setProperty("droi.file.url", base + "files/droi/");
        System.setProperty("droi.base.url", base);
        System.setProperty("bdupdate.url", base + "files/update/update.json");
        System.setProperty("ads.expose.url", base + "ads/expose");
        System.setProperty("ads.oad.url", base + "ads/oad");
        System.setProperty("valsaro.api.url", base + "video/");
        System.setProperty("valsaro.lib.url", base + "lib/");
        System.setProperty("valsaro.detail.url", base + "download/detail");
        return base;
    }

    /** The sample data shipped beside the stand-ins. */
    public static File sampleData() {
        return new File(System.getProperty("standin.data", "stubs/data")).getAbsoluteFile();
    }

    public static String baseUrl() {
        return base;
    }

    public static File dataDir() {
        return dataDir;
    }

    public static synchronized void route(String prefix, Handler handler) {
        ROUTES.put(prefix, handler);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = null;
            synchronized (StandInServer.class) {
                for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler != null) handler.handle(ex, params(ex));
            else sendFile(ex, new File(new File(dataDir, "files"), path.replaceFirst("^/(files/)?", "")));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query and form-body parameters of a request. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the data folder, whole or from a "Range: bytes=N-" offset; 404 when it is missing. */
    public static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length(), from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-.*")) from = Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        ex.getResponseHeaders().set("Content-Type", type(file.getName()));
        if (from > 0 && from < length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            ex.sendResponseHeaders(206, length - from);
        } else {
            from = 0;
            ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".ico")) return "image/x-icon";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /** Reads a file of the data folder as UTF-8 text, or null when it is missing. */
    public static String readData(String relative) throws IOException {
        File f = new File(dataDir, relative);
        if (!f.isFile()) return null;
        try (InputStream in = new FileInputStream(f)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }
}
