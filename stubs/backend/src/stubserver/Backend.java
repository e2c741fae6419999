// Stand-in for the app's backend (it can't be had here): a small HTTP/HTTPS server on ports 80 and
// 443 that answers every host the code names (stubs/hosts points them at this machine), routes by
// path, and keeps its data in memory (Store), seeded from stubs/backend/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** An endpoint: answers a request with JSON (a JsonElement) or plain text/HTML (a String). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A request: its path, its query and form fields (last value wins) and its file parts. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<Upload>> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int num(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Route> SERVICES = new HashMap<>();
    private static final Map<String, Route> MY_ZANS = new HashMap<>();
    private static boolean started;

    /** An endpoint by path, whatever the host. */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /**
     * A module's answer to /my_zans (what a user collected or liked there), chosen by its module
     * field: each module's list lives with its own routes.
     */
    public static void myZans(String module, Route route) {
        MY_ZANS.put(module, route);
    }

    /** A service of /api/public/ (the old live platform's API), chosen by its service field. */
    public static void service(String name, Route route) {
        SERVICES.put(name, route);
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        Store.load();
        route("/my_zans", req -> MY_ZANS.containsKey(req.get("module")) ? MY_ZANS.get(req.get("module")).handle(req)
                : answer(200, "", new JsonArray()));
        AccountRoutes.register();
        DashujuRoutes.register();
        YeWuRoutes.register();
        DaiLiRoutes.register();
        CommunityRoutes.register();
        ArticleRoutes.register();
        UserRoutes.register();
        KetangRoutes.register();
        LiveRoutes.register();
        ShopRoutes.register();
        LiveShopRoutes.register();
        BinghaiRoutes.register();
        JifenRoutes.register();
        MessageRoutes.register();
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", Backend::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keys = System.getProperty("javax.net.ssl.trustStore");
        if (keys != null) {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Backend::exchange);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on ports 80 and 443");
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req req = parse(ex);
            Route route = req.path.equals("/api/public/") ? SERVICES.get(req.get("service")) : ROUTES.get(req.path);
            Object answer;
            if (route != null) {
                answer = route.handle(req);
            } else if (req.path.startsWith("/uploads/") && Store.upload(req.path.substring(1)) != null) {
                answer = Store.upload(req.path.substring(1));
            } else {
                status = 404;
                answer = "no such endpoint: " + req.path + " " + req.get("service");
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/" + (req.path.endsWith(".png") ? "png" : "jpeg");
            } else if (answer instanceof JsonElement) {
                body = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        // the raw path: a request for "//api/public/" must not read "api" as a host
        String target = ex.getRequestURI().toString().replaceAll("[?#].*", "");
        Req req = new Req(java.net.URI.create("http://host" + target).getPath().replaceAll("/+", "/"));
        form(ex.getRequestURI().getRawQuery(), req);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String encoded, Req req) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            req.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name").replace("[ ]", "[]");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The old API's envelope: ret 200, data.code 0 and the rows in data.info. */
    public static JsonObject api(JsonElement... info) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : info) rows.add(row);
        return apiAnswer(0, "", rows);
    }

    public static JsonObject apiAnswer(int code, String msg, JsonArray info) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        data.add("info", info);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.add("data", data);
        answer.addProperty("msg", "");
        return answer;
    }

    /** The newer endpoints' envelope: code, msg and data. */
    public static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) answer.add("data", data);
        return answer;
    }

    /** Reads a whole stream (the seed file). */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
