package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * API stub: stands in for the app's own servers (all the api.*.example hosts) and for the Sina
 * Weibo API (api.weibo.com), which can't be had here. One server on ports 80 and 443 answers every
 * path the app calls, routing by path, over an in-memory Store seeded from data.json. Each *Api
 * class registers the paths of one area. Usage: StubServer DATA.json KEYSTORE.jks [ADDRESS]
 */
public final class StubServer {

    /** One endpoint: gives a JSON value (a 200 answer) or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    StubServer(Store store) {
        this.store = store;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new Store(Path.of(args[0])));
        AccountApi.register(server);
        BuzzFansApi.register(server);
        ZoneApi.register(server);
        SinaApi.register(server);
        SettingsApi.register(server);
        ChatApi.register(server);
        String address = args.length > 2 ? args[2] : "127.0.0.1";

        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", server::serve);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::serve);
        https.start();
        System.out.println("API stub listening on " + address + ":80 and :443");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(this, exchange);
            // Routes are looked up by path alone, so any HTTP method reaches a handler. Sina's
            // write calls, such as statuses/update and comments/create, only accept POST.
            Handler handler = routes.get(req.path);
            if (req.path.startsWith("/images/")) {
                handler = StubServer::image;
            }
            if (handler == null) {
                reply = Reply.error(404, "20404", "no such path: " + req.path);
            } else {
                Object result;
                synchronized (store) {
                    result = handler.handle(req);
                }
                reply = result instanceof Reply ? (Reply) result : Reply.json(200, result);
            }
        } catch (Fail fail) {
            reply = fail.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "10001", e.toString());
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Uploaded images, at /images/{origin|middle|small}/ID.jpg; every size gives the same bytes. */
    private static Object image(Req req) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".jpg", "");
        byte[] bytes = req.server.store.image(name);
        if (bytes == null) {
            return Reply.error(404, "20404", "no such image");
        }
        Reply reply = new Reply(200, bytes);
        reply.headers.put("Content-Type", "image/jpeg");
        return reply;
    }

    /** The URL of a stored image, in a size the app asks for by replacing "origin". */
    static String imageUrl(String fileId) {
        return "http://api.socialhub.example/images/origin/" + fileId + ".jpg";
    }

    /** A request: its path and its parameters from the query, a form or a multipart body. */
    public static final class Req {
        final StubServer server;
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(StubServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                int nameAt = head.indexOf("name=\"") + 6;
                String name = head.substring(nameAt, head.indexOf('"', nameAt));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there and not empty. */
        String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw Fail.of(400, "10016", "miss required parameter (" + name + ")");
            }
            return value;
        }

        /** The signed-in user of the app's servers, from oauth_token. */
        Map<String, Object> user() {
            String userId = server.store.tokens.get(params.get("oauth_token"));
            if (userId == null) {
                throw Fail.of(401, "21332", "invalid_access_token");
            }
            return server.store.find("users", "id", userId);
        }

        /** The signed-in Sina user's uid, from access_token. */
        String sinaUid() {
            String uid = server.store.sinaTokens.get(params.get("access_token"));
            if (uid == null) {
                throw Fail.of(401, "21332", "invalid_access_token");
            }
            return uid;
        }
    }

    /** An answer with its status code, headers and body. */
    public static final class Reply {
        final int code;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        static Reply json(int code, Object value) {
            Reply reply = new Reply(code, Json.write(value).getBytes(StandardCharsets.UTF_8));
            reply.headers.put("Content-Type", "application/json; charset=utf-8");
            return reply;
        }

        static Reply error(int code, String errorCode, String error) {
            Map<String, Object> body = new LinkedHashMap<>();
            // Sina's error bodies also carry the request path under "request". These carry only
            // error_code and error.
            body.put("error_code", errorCode);
            body.put("error", error);
            return json(code, body);
        }

        static Reply redirect(String location) {
            Reply reply = new Reply(302, new byte[0]);
            reply.headers.put("Location", location);
            return reply;
        }
    }

    /** Thrown by a handler to answer with an error. */
    public static final class Fail extends RuntimeException {
        final Reply reply;

        private Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }

        static Fail of(int code, String errorCode, String error) {
            return new Fail(Reply.error(code, errorCode, error));
        }
    }
}
