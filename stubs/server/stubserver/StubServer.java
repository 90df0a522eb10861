/*
 * Stand-in for the school platform's server: a small working replacement, run on 127.0.0.1 by the tests
 * and by the start command. Its state is loaded from the data files stubs/data/<area>.json (on the class
 * path under /stubdata/); every answer is computed from the request and that state, which requests change.
 * Each area registers its paths in its own <Area>Routes class.
 */
package stubserver;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The path prefix of the platform's address (AppUrls.baseUrl ends with it). */
    public static final String ROOT = "/le3";
    private static final String[] AREAS = {"core", "person", "profile", "home", "work"};
    private static StubServer instance;

    public interface Route {
        JSONObject handle(Request req) throws Exception;
    }

    /** Serves bytes: a file, a page. Returns null for "not found". */
    public interface RawRoute {
        Reply handle(Request req) throws Exception;
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> raws = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> states = new ConcurrentHashMap<>();
    /** The number of requests served, by path: tests read it to tell that a request was (not) made. */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        reset();
        CoreRoutes.register(this);
        PersonRoutes.register(this);
        ProfileRoutes.register(this);
        HomeRoutes.register(this);
        WorkRoutes.register(this);
        AnswerRoutes.register(this);
        ReportRoutes.register(this);
        http.start();
        System.setProperty("family.baseUrl", baseUrl());
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String baseUrl() {
        return origin() + ROOT;
    }

    /** Reloads every area's state from its data file. */
    public synchronized void reset() {
        hits.clear();
        for (String area : AREAS) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + area + ".json")) {
                states.put(area, in == null ? new JSONObject() : new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stubs/data/" + area + ".json: " + e, e);
            }
        }
    }

    public JSONObject state(String area) {
        return states.get(area);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public void raw(String pathPrefix, RawRoute r) {
        raws.put(pathPrefix, r);
    }

    public int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    // ---- reply helpers -------------------------------------------------------------------------

    public static JSONObject ok(Object resultData) {
        try {
            JSONObject o = new JSONObject();
            o.put("msgcode", "1001");
            o.put("result_data", resultData == null ? new JSONObject() : resultData);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject fail(int msgcode) {
        try {
            return new JSONObject().put("msgcode", String.valueOf(msgcode));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A served file of this size (its bytes a fixed pattern); a "Range: bytes=N-" request gets the
     * rest from N (206), or 416 past the end.
     */
    public static Reply file(Request req, int size) {
        String range = req.headers.get("range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= size) {
            return new Reply(416, "text/plain", new byte[0]);
        }
        byte[] body = new byte[size - from];
        for (int i = from; i < size; i++) {
            body[i - from] = (byte) (i * 31 + 7);
        }
        Reply reply = new Reply(range == null ? 200 : 206, "application/octet-stream", body);
        if (range != null) {
            reply.headers.put("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        return reply;
    }

    // ---- state helpers shared by the areas -----------------------------------------------------

    /** The element of array whose key equals value, or null. */
    public static JSONObject find(JSONArray array, String key, String value) {
        if (array == null || value == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    /** The account that holds this login uuid, or null. */
    public JSONObject accountByUuid(String uuid) {
        return find(state("core").optJSONArray("accounts"), "uuid", uuid);
    }

    public JSONObject child(String childId) {
        return find(state("core").optJSONArray("children"), "child_id", childId);
    }

    /** The child id that a server_uuid (given out by loginServer) stands for, or null. */
    public String childOfServerUuid(String serverUuid) {
        JSONObject sessions = state("core").optJSONObject("sessions");
        return sessions == null || serverUuid == null ? null : sessions.optString(serverUuid, null);
    }

    /** The server_uuid of a child's server session, made on first use. */
    public String serverUuidFor(String childId) {
        try {
            JSONObject sessions = state("core").optJSONObject("sessions");
            if (sessions == null) {
                sessions = new JSONObject();
                state("core").put("sessions", sessions);
            }
            String id = "s-" + childId;
            sessions.put(id, childId);
            return id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(ROOT)) {
                path = path.substring(ROOT.length());
            }
            Request req = new Request(ex.getRequestMethod(), path);
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            hits.merge(path, 1, Integer::sum);
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request req) throws Exception {
        Route r = routes.get(req.path);
        if (r != null) {
            JSONObject json;
            synchronized (this) {
                json = r.handle(req);
            }
            return new Reply(200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
        String best = null;
        for (String prefix : raws.keySet()) {
            if (req.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        Reply reply = null;
        if (best != null) {
            synchronized (this) {
                reply = raws.get(best).handle(req);
            }
        }
        return reply != null ? reply : new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Request req) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, content);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
            i = head.indexOf(key + "=\"", i + 1);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
