// Stand-in for the ring vendor's cloud and the app's own API, written from the app's client code
// (com.lm.sdk LogicalApi, model/*, library/http/*, OtaApi, utils/GoMoreUtils; com.privorix.ringvo
// network/*); a real server can't be had here. State lives in memory; every reply is computed from
// what earlier requests gave it.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP server on 127.0.0.1 with an ephemeral port. Paths are taken relative to {@link #url()}
 * (e.g. "app/timeline") and dispatched to the handler registered for them; the vendor cloud's
 * paths come from {@link VendorCloud}, the app API's from {@link AppApi} (its test hooks:
 * {@link #app()}).
 */
public class StandInServer {

    /** One request as a handler sees it. */
    public static final class Request {
        public final String method;
        /** Path without the leading "/", e.g. "app/timeline". */
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final String body;
        /** The body as sent (multipart uploads carry binary parts). */
        public final byte[] bytes;

        Request(String method, String path, Map<String, String> query, Headers headers, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON; JSON null when the body is empty. */
        public JsonElement json() {
            return JsonParser.parseString(body.isEmpty() ? "null" : body);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** What goes back: HTTP status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON reply with HTTP 200; the clients read success or failure from the JSON itself. */
        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final VendorCloud vendor = new VendorCloud(this);
    private final AppApi app = new AppApi(this);
    private HttpServer http;
    private int port;

    public StandInServer() {
        vendor.addRoutes(routes);
        app.addRoutes(routes);
    }

    /** Starts listening on 127.0.0.1 at a free port and returns that port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        port = http.getAddress().getPort();
        return port;
    }

    /** "http://127.0.0.1:PORT/", the base URL the clients put their paths after. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /**
     * Puts a firmware image on the vendor cloud: a ring whose version is older than the newest
     * image held is offered that image by app/checkDeviceVersion.
     */
    public void addFirmware(String version, byte[] image) {
        synchronized (this) {
            vendor.addFirmware(version, image);
        }
    }

    /** The app API's state, for tests (its hooks lock this server as the handlers do). */
    public AppApi app() {
        return app;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                    readBody(exchange.getRequestBody()));
            Handler handler = routes.get(path);
            Reply reply;
            if (handler == null) {
                reply = Reply.notFound();
            } else {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
