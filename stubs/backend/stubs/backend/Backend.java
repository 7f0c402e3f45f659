/*
 * Stand-in for the estate's backend server (the app's HTTP hosts and its chat websocket), which cannot be had here.
 * A plain HTTP server on 127.0.0.1, started in-process by the tests and the start; it is not part of the app.
 * - Answers each request from a data file (a JSON object, e.g. stubs/backend/sample-data.json): key
 *   "METHOD /path?name=value&..." (matches when those parameters of the query or form hold; the one naming most
 *   wins) or "METHOD /path"; value the body to send: a JSON value is sent as its
 *   JSON text, a JSON string as it is; "{host}" in it stands for this server (http://127.0.0.1:port), for the whole
 *   URLs that the server gives; the JSON string "{files}" in it stands for the files of the request, as an upload
 *   stores them: an array of {"file": name}, one for each file part, named after that part's file name.
 *   Unknown paths answer 404. Keys starting with "//" are comments.
 * - Serves the files of a folder under /img/... and /files/... (the URL path inside the folder).
 * - Records every request (method, path, query, form and multipart fields, file parts) for the run or test to read.
 * - Carries the chat websocket at /websocket on a port of its own: on connect it sends the frames listed under
 *   "WS <channel>" (an array; each frame sent as its JSON text), and push(channel, frame) sends more.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One request the app sent. */
    public static class Request {
        public final String method, path, query, body;
        /** urlencoded or multipart form fields */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** multipart file parts, as "name=filename" */
        public final List<String> files = new ArrayList<>();

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A form field, else a query parameter, else null. */
        public String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            return parse(query).get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query)
                    + (form.isEmpty() ? "" : " " + form) + (files.isEmpty() ? "" : " files" + files)
                    + (form.isEmpty() && body != null && !body.isEmpty() ? " " + body : "");
        }
    }

    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<WebSocket, String> channels = new ConcurrentHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.currentTimeMillis();
    private final Path files;
    private HttpServer http;
    private WebSocketServer socket;

    /** A stand-in serving the given folder (may be null); start() it, then load() or put() its data. */
    public Backend(File filesDir) {
        files = filesDir == null ? null : filesDir.toPath().toAbsolutePath().normalize();
    }

    /** Starts the HTTP server and the websocket on 127.0.0.1; a port of 0 takes a free one. */
    public Backend start(int httpPort, int socketPort) throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        CountDownLatch started = new CountDownLatch(1);
        socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", socketPort)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String uri = handshake.getResourceDescriptor();
                int q = uri.indexOf('?');
                String query = q < 0 ? null : uri.substring(q + 1);
                record(new Request("WS", q < 0 ? uri : uri.substring(0, q), query, null));
                String channel = parse(query).get("channel");
                if (!uri.startsWith("/websocket") || channel == null) {
                    conn.close(1008, "unknown path or channel");
                    return;
                }
                channels.put(conn, channel);
                String frames = data.get("WS " + channel);
                if (frames != null) {
                    for (JsonElement frame : JsonParser.parseString(frames).getAsJsonArray()) {
                        conn.send(text(frame));
                    }
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                record(new Request("WS", "/websocket", "channel=" + channels.get(conn), message));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                channels.remove(conn);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }
        };
        socket.setReuseAddr(true);
        socket.setDaemon(true);
        socket.start();
        started.await(10, TimeUnit.SECONDS);
        if (socketPort() == 0) throw new IOException("websocket did not start");
        return this;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop(500);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getPort();
    }

    /** Adds the entries of a data file (a JSON object). */
    public Backend load(File dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                data.put(e.getKey(), text(e.getValue()));
            }
        }
        return this;
    }

    /** Sets one entry: key "METHOD /path[?query]" or "WS channel"; body sent as it is (WS: a JSON array of frames). */
    public Backend put(String key, String body) {
        data.put(key, body);
        return this;
    }

    /** Sends a frame to every open websocket of the channel. */
    public void push(String channel, String frame) {
        for (Map.Entry<WebSocket, String> e : channels.entrySet()) {
            if (e.getValue().equals(channel)) e.getKey().send(frame);
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request to the path, or null. */
    public Request find(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) return all.get(i);
        }
        return null;
    }

    public void clear() {
        requests.clear();
    }

    /** True while a request is being answered or one ended less than quietMillis ago. */
    public boolean busy(long quietMillis) {
        return inFlight.get() > 0 || System.currentTimeMillis() - lastActivity < quietMillis;
    }

    private void record(Request r) {
        lastActivity = System.currentTimeMillis();
        requests.add(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = type.startsWith("multipart/");
            Request r = new Request(method, path, query, multipart ? null : new String(raw, StandardCharsets.UTF_8));
            if (type.startsWith("application/x-www-form-urlencoded")) r.form.putAll(parse(r.body));
            if (multipart) parseMultipart(type, raw, r);
            record(r);

            String body = match(method + " " + path, r);
            if (body != null) {
                body = body.replace("{host}", "http://127.0.0.1:" + httpPort()) // whole URLs of the stand-in's files
                        .replace("\"{files}\"", stored(r));
                boolean json = body.startsWith("{") || body.startsWith("[");
                send(ex, 200, (json ? "application/json" : "text/plain") + "; charset=utf-8",
                        body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = files == null ? null : files.resolve(path.substring(1)).normalize();
            if (file != null && (path.startsWith("/img/") || path.startsWith("/files/"))
                    && file.startsWith(files) && Files.isRegularFile(file)) {
                String mime = URLConnection.guessContentTypeFromName(file.toString());
                send(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(file));
                return;
            }
            send(ex, 404, "text/plain; charset=utf-8", ("no entry for " + method + " " + path).getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight.decrementAndGet();
            lastActivity = System.currentTimeMillis();
        }
    }

    /**
     * The body for the request: of the keys "METHOD /path?name=value&...", the one naming the most parameters that
     * all hold in the request's query or form; else "METHOD /path".
     */
    private String match(String key, Request r) {
        Map<String, String> params = parse(r.query);
        params.putAll(r.form);
        String best = null;
        int most = -1;
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (!e.getKey().startsWith(key + "?")) continue;
            Map<String, String> wanted = parse(e.getKey().substring(key.length() + 1));
            boolean holds = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) holds &= w.getValue().equals(params.get(w.getKey()));
            if (holds && wanted.size() > most) {
                best = e.getValue();
                most = wanted.size();
            }
        }
        return best != null ? best : data.get(key);
    }

    /** [{"file": name}, ...]: one entry for each file part of the request, named after the part's file name. */
    private static String stored(Request r) {
        JsonArray stored = new JsonArray();
        for (String part : r.files) {
            JsonObject file = new JsonObject();
            file.addProperty("file", part.substring(part.indexOf('=') + 1));
            stored.add(file);
        }
        return stored.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : e.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** name=value&... (URL-encoded) into a map; null gives an empty map. */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                m.put(pair, "");
            }
        }
        return m;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(String type, byte[] raw, Request r) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps each byte as one char, so the parts can be cut as text
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head), filename = FILENAME.matcher(head);
            if (!name.find()) continue;
            if (filename.find()) {
                r.files.add(name.group(1) + "=" + filename.group(1));
            } else {
                r.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
