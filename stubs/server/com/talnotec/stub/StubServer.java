// Stand-in for the app's backend, which cannot be had: a small in-memory HTTP server (JDK HttpServer, Gson)
// serving the endpoints that com.talnotec.app.network.ApiService declares, with real behaviour and no canned
// answers. Tests and the start launch it on 127.0.0.1 (the app's base URL is the string resource api_base_url).
package com.talnotec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public static final int PORT = 8089;
    public static final String PREFIX = "/v1.3";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** An endpoint: returns the object to send as JSON (or a {@link Reply}); throws {@link Failure} for an error answer. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An error answer: the status and {"error": message}, the shape the app reads. */
    public static final class Failure extends RuntimeException {
        public final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw answer: a status and bytes of a content type (files, or a status with a JSON body). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** An uploaded multipart file. */
    public static final class Upload {
        public final String name, fileName, contentType;
        public final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final class Request {
        public final String method, path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        /** Query, url-encoded form and multipart text fields; repeated names ("photos[]") keep every value in {@link #lists}. */
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> lists = new HashMap<>();
        public final List<Upload> uploads = new ArrayList<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null) value = pathParams.get(name);
            return value;
        }

        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) throw new Failure(422, name + " is required");
            return value;
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        }

        public List<String> list(String name) {
            List<String> values = lists.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        public Upload upload(String name) {
            for (Upload upload : uploads) if (upload.name.equals(name)) return upload;
            return null;
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        }

        void add(String name, String value) {
            params.put(name, value);
            lists.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    /** The areas of the backend; each registers its endpoints and keeps its own in-memory data. */
    public final CoreApi core;
    public final AuthApi auth;
    public final WallsApi walls;
    public final CommentsApi comments;
    public final NotificationsApi notifications;
    public final LiveApi live;
    public final MediaApi media;
    public final WalletApi wallet;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        core = new CoreApi(this);
        auth = new AuthApi(this);
        walls = new WallsApi(this);
        comments = new CommentsApi(this);
        notifications = new NotificationsApi(this);
        live = new LiveApi(this);
        media = new MediaApi(this);
        wallet = new WalletApi(this);
    }

    public static StubServer start() {
        return start(PORT);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX + "/";
    }

    /** Registers an endpoint; {@code path} is relative to /v1.3 and may hold {name} parts. */
    public void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(PREFIX + regex), names, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        int status = 200;
        try {
            Request request = read(exchange);
            core.checkVersion(request);
            Route route = find(request);
            if (route == null) throw new Failure(404, "no endpoint " + request.method + " " + request.path);
            result = route.handler.handle(request);
        } catch (Failure f) {
            status = f.status;
            result = error(f.getMessage());
        } catch (Exception e) {
            status = 500;
            result = error(String.valueOf(e));
        }
        Reply reply = result instanceof Reply ? (Reply) result : new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static Map<String, Object> error(String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("error", message);
        return body;
    }

    /**
     * The app's paging over a newest-first list: the newest page, or the page older ("prev") or newer ("next") than
     * the item that {@code isLastId} picks; edge when that side has no more. Each item is sent as {@code json} makes it.
     */
    public static <T> Map<String, Object> page(List<T> newestFirst, Predicate<T> isLastId, String dir, int pageSize,
                                               Function<T, Object> json) {
        int at = -1;
        for (int i = 0; i < newestFirst.size(); i++) if (isLastId.test(newestFirst.get(i))) at = i;
        int from = 0, to = Math.min(pageSize, newestFirst.size());
        boolean edge = to >= newestFirst.size();
        if (at >= 0 && "prev".equals(dir)) {
            from = at + 1;
            to = Math.min(from + pageSize, newestFirst.size());
            edge = to >= newestFirst.size();
        } else if (at >= 0 && "next".equals(dir)) {
            to = at;
            from = Math.max(0, to - pageSize);
            edge = from == 0;
        }
        List<Object> data = new ArrayList<>();
        for (T item : newestFirst.subList(from, to)) data.add(json.apply(item));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("edge", edge);
        return body;
    }

    private Route find(Request request) {
        for (Route route : routes) {
            if (!route.method.equals(request.method)) continue;
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) continue;
            for (int i = 0; i < route.names.size(); i++) {
                request.pathParams.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            return route;
        }
        return null;
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        addForm(request, exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            request.body = in.readAllBytes();
        }
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(request, new String(request.body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            readMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    private static void addForm(Request request, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            request.add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name"), fileName = headerValue(headers, "filename");
            if (fileName != null) {
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                request.uploads.add(new Upload(name, fileName, ct.find() ? ct.group(1) : "application/octet-stream", content));
            } else if (name != null) {
                request.add(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
