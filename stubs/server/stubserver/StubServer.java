// Part of the server replacement for the app's unavailable server: HTTP, request parsing, routing and files.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plain JDK HTTP server on 127.0.0.1. API calls are {@code /index.php?s=/Api/<Name>} (POST form,
 * POST multipart or GET); the last segment of {@code s} picks the handler. Also serves
 * {@code /files/<name>} (uploads and the update package), {@code /img/<name>.png} (generated
 * solid-colour images) and {@code /share?id=N}.
 */
public final class StubServer {

    /** Default port of the app's server setting. */
    public static final int DEFAULT_PORT = 8866;

    /** One API call. Returns the JSON answered. Runs while holding the store's lock. */
    public interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** An uploaded file part. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: text params (query and body merged) and file parts. */
    public static final class Req {
        final String api;
        final String method;
        final String base;
        final Map<String, String> params;
        final Map<String, Upload> files;

        Req(String api, String method, String base, Map<String, String> params, Map<String, Upload> files) {
            this.api = api;
            this.method = method;
            this.base = base;
            this.params = params;
            this.files = files;
        }

        /** The param, or "" when absent. Not trimmed. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public Upload file(String name) {
            return files.get(name);
        }

        /** Absolute URL for a server path such as /img/p1.png; other values are returned as is. */
        public String url(String path) {
            if (path == null || path.isEmpty()) {
                return "";
            }
            return path.startsWith("/") ? base + path : path;
        }

        public Map<String, String> params() {
            return Collections.unmodifiableMap(params);
        }
    }

    private static StubServer shared;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store();
        new AccountApi(store).register(routes);
        new FeedApi(store).register(routes);
        new UserApi(store).register(routes);
        new PhotoApi(store).register(routes);
        new GoodsApi(store).register(routes);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-http");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    /** One instance on the configured port, started on first use and shared by all callers. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(configuredPort());
        }
        return shared;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL, e.g. http://127.0.0.1:8866 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Reloads the seed state: users, photos, tokens, codes, uploads, feedback. */
    public void reset() {
        store.reset();
    }

    /** The state behind this server (tests read feedback, codes, etc. through it). */
    public Store store() {
        return store;
    }

    /** The port from the setting lanromex.port, 8866 by default. */
    private static int configuredPort() {
        return Integer.parseInt(System.getProperty("lanromex.port", String.valueOf(DEFAULT_PORT)));
    }

    public static void main(String[] args) throws Exception {
        final StubServer s = start(configuredPort());
        System.out.println("Stub server running at " + s.baseUrl() + "  (API: " + s.baseUrl() + "/index.php?s=/Api/<Name>)");
        System.out.println("Seed user: 13800000000 / 123456. SMS codes are printed here.");
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                s.stop();
                done.countDown();
            }
        }));
        done.await();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (path.equals("/index.php") || path.equals("/")) {
                if (!method.equals("GET") && !method.equals("POST")) {
                    send(ex, 405, "text/plain; charset=utf-8", utf8("method not allowed"));
                    return;
                }
                serveApi(ex, method);
            } else if (path.startsWith("/files/")) {
                Store.FileEntry f;
                synchronized (store) {
                    f = store.file(path.substring("/files/".length()));
                }
                if (f == null) {
                    send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
                } else {
                    send(ex, 200, f.contentType, f.data);
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring("/img/".length(), path.length() - ".png".length());
                byte[] png;
                synchronized (store) {
                    png = store.png(name);
                }
                if (png == null) {
                    send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
                } else {
                    send(ex, 200, "image/png", png);
                }
            } else if (path.equals("/share")) {
                Map<String, String> q = new LinkedHashMap<String, String>();
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), q);
                String html;
                synchronized (store) {
                    html = PhotoApi.sharePage(store, q.get("id"), base(ex));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        utf8(html == null ? PhotoApi.notFoundPage() : html));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    utf8(Json.toJson(Json.fail("服务器错误"))));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String method) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        String s = params.remove("s");
        if (method.equals("POST")) {
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, ct, params, files);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, charsetOf(ct)), params);
            }
        }
        String api = s == null ? "" : s.substring(s.lastIndexOf('/') + 1);
        Handler h = routes.get(api);
        JsonElement out;
        if (h == null) {
            out = Json.obj("status", "0", "message", "unknown api");
        } else {
            Req r = new Req(api, method, base(ex), params, files);
            synchronized (store) {
                out = h.handle(r);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", utf8(Json.toJson(out)));
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.trim().isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host.trim();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ parsing

    /** Content-Type charset parameter, UTF-8 when absent or unknown. */
    static Charset charsetOf(String contentType) {
        String cs = headerParam(contentType, "charset");
        if (cs != null) {
            try {
                return Charset.forName(cs);
            } catch (Exception ignored) {
                // fall through
            }
        }
        return StandardCharsets.UTF_8;
    }

    static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Value of a parameter in a header such as {@code multipart/form-data; boundary=xyz} or
     * {@code form-data; name="a"; filename="b.png"}. Quotes are removed.
     */
    static String headerParam(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] parts = header.split(";");
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /**
     * multipart/form-data: text parts go to params, parts with a filename go to files. Part
     * headers are read as UTF-8; text values use the part's charset (UTF-8 by default).
     */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Upload> files) {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int after = pos + delim.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                break; // closing delimiter
            }
            // skip the line end after the delimiter
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, after);
            if (lineEnd < 0) {
                break;
            }
            int headersStart = lineEnd + 2;
            int headersEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int dataStart = headersEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String headerText = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String disposition = null;
            String partType = null;
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String hn = line.substring(0, colon).trim();
                String hv = line.substring(colon + 1).trim();
                if (hn.equalsIgnoreCase("Content-Disposition")) {
                    disposition = hv;
                } else if (hn.equalsIgnoreCase("Content-Type")) {
                    partType = hv;
                }
            }
            String name = headerParam(disposition, "name");
            if (name != null) {
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String filename = headerParam(disposition, "filename");
                if (filename != null) {
                    files.put(name, new Upload(filename, partType == null ? "application/octet-stream" : partType, data));
                } else {
                    params.put(name, new String(data, charsetOf(partType)));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
