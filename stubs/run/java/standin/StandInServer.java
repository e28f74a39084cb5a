/*
 * Stand-in for the game's servers (a game's server is not rebuilt): one local HTTP server that the
 * JVM's proxy setting sends every plain-http request to. It answers by host and path, from the
 * request's own data, keeping only the state a flow needs (which user an lb_ac belongs to, ruby
 * balances and reserved orders), and prints one line per request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        public final Headers headers;

        Request(String method, String host, String path, String query, String body, Headers headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
            this.headers = headers;
        }

        public String line() {
            return method + " http://" + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    static class User {
        final String mid;
        final String bid;
        final String userType;
        final String cc;
        int ruby = 100;

        User(int number, String userType, String cc) {
            this.mid = "m" + number;
            this.bid = "b" + number;
            this.userType = userType;
            this.cc = cc;
        }
    }

    private static final String BI_URL = "http://bi-alpha.example";

    private final HttpServer server;
    private final PrintStream log;
    private final List<Request> requests = new ArrayList<Request>();
    private final Map<String, User> usersByCookie = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, Object[]> orders = new HashMap<String, Object[]>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Gson gson = new Gson();

    public StandInServer(PrintStream log) throws IOException {
        this.log = log;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    public synchronized int getRequestCount() {
        return requests.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getHost();
            }
            host = host.replaceFirst(":80$", "");
            String body = read(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), host, uri.getRawPath(), uri.getRawQuery(), body,
                    exchange.getRequestHeaders());
            synchronized (this) {
                requests.add(request);
            }
            log.println("server " + request.line());
            answer(exchange, request);
        } catch (Exception e) {
            e.printStackTrace(log);
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, Request request) throws IOException {
        String path = request.path;
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            send(exchange, 200, "image/png", png(48, 48, path.hashCode()));
        } else if (request.host.startsWith("api-alpha.example")) {
            api(exchange, request);
        } else if (request.host.startsWith("bi-alpha.example")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("returnCode", 0);
            answer.addProperty("sNo", ids.incrementAndGet());
            json(exchange, request, 200, answer);
        } else if (request.host.startsWith("lan-alpha.example")) {
            notice(exchange, request);
        } else if (request.host.startsWith("appnotice-alpha.example")) {
            popupNotices(exchange, request);
        } else if (request.host.startsWith("collector")) {
            json(exchange, request, 200, new JsonObject());
        } else {
            send(exchange, 404, "text/plain", ("no stand-in for " + request.host + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange exchange, Request request) throws IOException {
        String path = request.path;
        User user = userOf(request);
        if (path.equals("/v3/signup/guest")) {
            signIn(exchange, request, new User(ids.incrementAndGet(), "GUEST", ""));
        } else if (path.equals("/v3/signup/facebook")) {
            String token = cookies(request).get("cc");
            if (token == null || token.isEmpty()) {
                json(exchange, request, 401, error("no token"));
                return;
            }
            User facebookUser;
            synchronized (this) {
                facebookUser = usersByToken.get(token);
                if (facebookUser == null) {
                    facebookUser = new User(ids.incrementAndGet(), "FACEBOOK", token);
                    usersByToken.put(token, facebookUser);
                }
            }
            signIn(exchange, request, facebookUser);
        } else if (path.equals("/v3/login")) {
            String token = cookies(request).get("cc");
            if (user == null || (token != null && !token.equals(user.cc))) {
                json(exchange, request, 401, error("unknown lb_ac"));
            } else {
                signIn(exchange, request, user);
            }
        } else if (path.equals("/v3/shop/ruby")) {
            JsonObject answer = new JsonObject();
            answer.add("items", gson.toJsonTree(new Object[] { item("ruby10", 10, "0.99"), item("ruby55", 55, "4.99") }));
            answer.addProperty("marketLocale", query(request).get("marketLocale"));
            answer.addProperty("language", query(request).get("language"));
            json(exchange, request, 200, answer);
        } else if (path.startsWith("/v3/ruby/reserve")) {
            if (user == null) {
                json(exchange, request, 401, error("unknown lb_ac"));
                return;
            }
            JsonObject asked = gson.fromJson(request.body, JsonObject.class);
            JsonObject result = new JsonObject();
            boolean known = asked != null && asked.has("productId") && asked.get("productId").getAsString().startsWith("ruby");
            String orderId = known ? "ORD" + ids.incrementAndGet() : "";
            if (known) {
                synchronized (this) {
                    orders.put(orderId, new Object[] { user, asked.get("productId").getAsString() });
                }
            }
            result.addProperty("status", known ? 0 : 92);
            result.addProperty("orderId", orderId);
            result.addProperty("chargeConfirmAddr", "http://api-alpha.example/v3/ruby/order/");
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            json(exchange, request, 200, answer);
        } else if (path.startsWith("/v3/ruby/order/") && path.endsWith("/confirm")) {
            Object[] order;
            synchronized (this) {
                order = orders.remove(path.substring("/v3/ruby/order/".length(), path.length() - "/confirm".length()));
                if (order != null) {
                    ((User) order[0]).ruby += Integer.parseInt(((String) order[1]).replaceAll("\\D", ""));
                }
            }
            json(exchange, request, order == null ? 404 : 200, new JsonObject());
        } else if (path.equals("/v3/rubyBalance")) {
            if (user == null) {
                json(exchange, request, 401, error("unknown lb_ac"));
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ruby", user.ruby);
            json(exchange, request, 200, answer);
        } else if (path.equals("/v3/push/token")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "OK");
            json(exchange, request, 200, answer);
        } else {
            JsonObject echo = new JsonObject();
            echo.addProperty("method", request.method);
            echo.addProperty("path", path);
            echo.addProperty("query", request.query);
            echo.addProperty("body", request.body);
            json(exchange, request, 200, echo);
        }
    }

    /** The notice SDK's host: notices, app info and the boards, in the SDK stand-in's JSON. */
    private void notice(HttpExchange exchange, Request request) throws IOException {
        Map<String, String> query = query(request);
        String path = request.path;
        String category = query.get("category");
        if (path.equals("/api/notices")) {
            Object[] notices = {
                notification(1, "banner", "Spring sale", "Rubies are 20% off this week.", "http://www.example.com/sale"),
                notification(2, "system", "Server check", "The servers are checked on Monday from 2:00 to 4:00.", "") };
            json(exchange, request, 200, notices);
        } else if (path.equals("/api/appinfo")) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("appId", query.get("appId"));
            info.put("latestVersion", "1.0.0");
            info.put("marketUrl", "market://details?id=com.linecorp.LGBUBBLEFB");
            info.put("whitelist", false);
            json(exchange, request, 200, info);
        } else if (path.equals("/api/board/newcount")) {
            Map<String, Object> count = new LinkedHashMap<String, Object>();
            count.put("category", category);
            count.put("newCount", 2);
            json(exchange, request, 200, count);
        } else if (path.equals("/api/board/list")) {
            Map<String, Object> list = new LinkedHashMap<String, Object>();
            list.put("category", category);
            list.put("page", Integer.valueOf(query.get("page")));
            list.put("hasNext", false);
            list.put("documents", new Object[] { document(category, "d1"), document(category, "d2") });
            json(exchange, request, 200, list);
        } else if (path.equals("/api/board/content")) {
            json(exchange, request, 200, document(category, query.get("id")));
        } else if (path.equals("/api/notices/read")) {
            json(exchange, request, 200, new JsonObject());
        } else if (path.startsWith("/board/")) {
            send(exchange, 200, "text/html; charset=UTF-8", ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            json(exchange, request, 404, error("no notice path " + path));
        }
    }

    private static Map<String, Object> notification(long id, String type, String title, String body, String link) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("id", id);
        notice.put("type", type);
        notice.put("title", title);
        notice.put("body", body);
        notice.put("linkUrl", link);
        return notice;
    }

    private static Map<String, Object> document(String category, String id) {
        Map<String, Object> document = new LinkedHashMap<String, Object>();
        document.put("id", id);
        document.put("title", category + " " + id);
        document.put("body", "<p>" + category + " document " + id + "</p>");
        document.put("date", 1765497600000L);
        return document;
    }

    /** The popup-notice list, in the XML its handler parses: one event notice shown again after a day. */
    private void popupNotices(HttpExchange exchange, Request request) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><count>1</count>"
                + "<notice><seq>301</seq><type>3</type><title>Spring event</title>"
                + "<content>Clear 10 stages to win a sticker.</content><linkURL>http://www.example.com/event</linkURL>"
                + "<status>opened</status><open>2020-01-01 00:00:00</open><close>2099-12-31 23:59:59</close>"
                + "<displayInterval>24</displayInterval><forceUpdate>n</forceUpdate></notice></result>";
        send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void signIn(HttpExchange exchange, Request request, User user) throws IOException {
        String lbAc = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            usersByCookie.put(lbAc, user);
        }
        JsonObject result = new JsonObject();
        result.addProperty("mid", user.mid);
        result.addProperty("bid", user.bid);
        result.addProperty("userType", user.userType);
        result.addProperty("biUrl", BI_URL);
        result.addProperty("cc", user.cc);
        JsonObject answer = new JsonObject();
        answer.addProperty("cc", user.cc);
        answer.add("result", result);
        exchange.getResponseHeaders().add("Set-Cookie", "lb_ac=" + lbAc + "; Path=/");
        json(exchange, request, 200, answer);
    }

    private synchronized User userOf(Request request) {
        String lbAc = cookies(request).get("lb_ac");
        return lbAc == null ? null : usersByCookie.get(lbAc);
    }

    private static Map<String, String> cookies(Request request) {
        Map<String, String> cookies = new HashMap<String, String>();
        List<String> values = request.headers.get("Cookie");
        if (values != null) {
            for (String header : values) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.length() > eq + 1) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return cookies;
    }

    static Map<String, String> query(Request request) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (String part : request.query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> item(String id, int ruby, String price) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("itemId", id);
        item.put("ruby", ruby);
        item.put("price", price);
        return item;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private void json(HttpExchange exchange, Request request, int status, Object answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        String accept = request.headers.getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            body = zipped.toByteArray();
        }
        send(exchange, status, "application/json; charset=UTF-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A solid square PNG whose colour follows the seed. */
    static byte[] png(int width, int height, int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 });
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
    }
}
