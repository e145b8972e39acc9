// Stand-in for the app's back end: an HTTP server on 127.0.0.1 that answers the app's calls from the stub data.
package nz.co.garvatia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * URL layout under the base address "http://127.0.0.1:PORT/":
 * <ul>
 * <li>api/NAME.json: the API services, the product-list base and the sign-in call (api/login.json);</li>
 * <li>config/...: the start-up configuration;</li>
 * <li>dy/v2/serve/user/choose, dy/v2/collect/user/event and .../pageview: personalisation;</li>
 * <li>pay/ORDER: the payment page, which redirects to the SuccessRedirectURL or FailureRedirectURL of InitiatePayment;</li>
 * <li>static/...: images, HTML content and uploaded review photos;</li>
 * <li>_stub/reset, _stub/maintenance/on|off, _stub/fail/ENDPOINT/STATUS (0 clears), _stub/config/KEY.KEY/JSON (a value of
 * the app information until reset), _stub/state: test control.</li>
 * </ul>
 */
public final class StubServer {
    interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A non-JSON answer: a page, an image or a redirect. */
    record Raw(int status, String type, byte[] body, String location) {
        Raw(int status, String type, byte[] body) {
            this(status, type, body, null);
        }

        static Raw html(int status, String html) {
            return new Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Accounts accounts;
    private final Shop shop;

    private StubServer(int port) throws IOException {
        Catalog catalog = new Catalog(state);
        shop = new Shop(state, catalog);
        accounts = new Accounts(state, catalog, shop);
        catalog.register(routes);
        shop.register(routes);
        accounts.register(routes);
        accounts.seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
        System.out.flush();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        Call call = null;
        try {
            synchronized (state) {
                call = new Call(exchange, state);
                answer = dispatch(call);
            }
        } catch (Fail f) {
            answer = f;
        } catch (Exception e) {
            answer = new Fail(500, "InternalServerError", String.valueOf(e));
        }
        try (exchange) {
            int status = 200;
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (answer instanceof Raw raw) {
                status = raw.status();
                body = raw.body();
                type = raw.type();
                if (raw.location() != null) exchange.getResponseHeaders().set("Location", raw.location());
            } else {
                if (answer instanceof Fail f) {
                    status = f.status;
                    answer = f.body();
                }
                body = Json.write(answer, call == null ? "" : call.base).getBytes(StandardCharsets.UTF_8);
            }
            State.Session session = call == null ? null : call.resolvedSession();
            if (session != null && status < 300) {
                exchange.getResponseHeaders().set("X-TWL-Token", session.token);
                exchange.getResponseHeaders().set("X-TWL-Token-Expiry-Minutes", String.valueOf(State.TOKEN_MINUTES));
                exchange.getResponseHeaders().set("X-TWL-Token-Version", String.valueOf(session.version));
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private Object dispatch(Call call) throws Exception {
        String path = call.path;
        if (path.startsWith("/_stub/")) return control(path.substring("/_stub/".length()));
        if (path.startsWith("/static/")) return staticFile(path.substring("/static/".length()));
        if (path.startsWith("/pay/")) return shop.payPage(call);
        String endpoint;
        if (path.startsWith("/api/")) {
            endpoint = path.substring("/api/".length()).toLowerCase(Locale.ROOT).replaceFirst("\\.json$", "");
        } else if (path.startsWith("/config/")) {
            endpoint = "config";
        } else if (path.startsWith("/dy/v2/")) {
            endpoint = "dy:" + path.substring("/dy/v2/".length());
        } else {
            throw new Fail(404, "NotFound", "No such path " + path);
        }
        if (state.maintenance && (endpoint.equals("config") || endpoint.equals("getinformation"))) {
            throw new Fail(503, "MaintenanceException", "The service is down for maintenance");
        }
        Integer failure = state.failures.get(endpoint);
        if (failure != null) throw new Fail(failure, "StubFailure", "Failure set for " + endpoint);
        if (endpoint.equals("config")) return Json.map(state.config, "startup");
        if (endpoint.equals("getinformation")) return Json.map(state.config, "information");
        Route route = routes.get(endpoint);
        if (route == null) throw new Fail(404, "NotFound", "No such endpoint " + path);
        return route.handle(call);
    }

    private Object control(String command) {
        String[] parts = command.split("/");
        switch (parts[0]) {
            case "reset" -> {
                state.reset();
                accounts.seed();
            }
            case "maintenance" -> state.maintenance = parts.length > 1 && parts[1].equals("on");
            case "fail" -> {
                if (parts.length < 3) throw new Fail(400, "InvalidRequestException", "Use _stub/fail/ENDPOINT/STATUS");
                String endpoint = parts[1].toLowerCase(Locale.ROOT).replaceFirst("\\.json$", "");
                int status = Integer.parseInt(parts[2]);
                if (status == 0) state.failures.remove(endpoint);
                else state.failures.put(endpoint, status);
            }
            case "config" -> {
                if (parts.length < 3) throw new Fail(400, "InvalidRequestException", "Use _stub/config/KEY.KEY/JSON");
                Map<String, Object> node = Json.map(state.config, "information");
                String[] keys = parts[1].split("\\.");
                for (int i = 0; i < keys.length - 1; i++) {
                    if (Json.map(node, keys[i]) == null) node.put(keys[i], new LinkedHashMap<String, Object>());
                    node = Json.map(node, keys[i]);
                }
                String value = String.join("/", Arrays.copyOfRange(parts, 2, parts.length));
                node.put(keys[keys.length - 1], Json.parse(URLDecoder.decode(value, StandardCharsets.UTF_8)));
            }
            case "price" -> {
                if (parts.length < 3 || !state.productById.containsKey(parts[1])) throw new Fail(400, "InvalidRequestException", "Use _stub/price/PRODUCT/PRICE");
                state.productById.get(parts[1]).put("price", Double.parseDouble(parts[2]));
            }
            case "state" -> {
                Map<String, Object> users = new HashMap<>();
                state.accounts.forEach((email, a) -> users.put(email, Json.obj("cartLines", a.cart.lines, "orders", a.orders.size(),
                        "wishlists", a.wishlists.size(), "addresses", a.addresses.size(), "cards", a.cards.size())));
                return Json.obj("sessions", state.sessions.size(), "accounts", users, "events", state.events,
                        "maintenance", state.maintenance, "failures", state.failures);
            }
            default -> throw new Fail(404, "NotFound", "No such control " + command);
        }
        return Json.obj("ok", true);
    }

    /** img/NAME.png is drawn (a tile coloured from its name); html/ID.html and the club's page olo/PAGE (entry olo-PAGE) are content entries; upload/ID is an uploaded photo. */
    private Object staticFile(String name) throws IOException {
        if (name.startsWith("olo/")) name = "html/olo-" + name.substring("olo/".length()) + ".html";
        if (name.startsWith("upload/") && state.uploads.containsKey(name.substring(7))) {
            return new Raw(200, "image/jpeg", state.uploads.get(name.substring(7)));
        }
        if (name.startsWith("html/") && name.endsWith(".html")) {
            Map<String, Object> entry = Json.map(Json.map(state.content, "contents"), name.substring(5, name.length() - 5));
            if (entry != null) {
                return Raw.html(200, "<html><head><title>" + entry.get("name") + "</title></head><body><h1>" + entry.get("name") + "</h1>"
                        + entry.get("body") + "</body></html>");
            }
        }
        if (name.startsWith("img/") && name.endsWith(".png")) {
            byte[] png = images.get(name);
            if (png == null) {
                BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
                g.fillRect(0, 0, 160, 160);
                g.setColor(Color.WHITE);
                g.fillRect(40, 40, 80, 80);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
                images.put(name, png);
            }
            return new Raw(200, "image/png", png);
        }
        return Raw.html(404, "<html><body><p>Not found</p></body></html>");
    }
}
