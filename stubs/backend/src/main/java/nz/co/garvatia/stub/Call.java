// Stand-in for the app's back end: one request (query, JSON body, session token) as the handlers see it.
package nz.co.garvatia.stub;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Call {
    final HttpExchange exchange;
    final String method;
    final String path;
    /** "http://host:port/" as the client addressed this server. */
    final String base;
    final byte[] body;
    private final Map<String, List<String>> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final State state;
    private Map<String, Object> json;
    private State.Session session;

    Call(HttpExchange exchange, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        this.base = "http://" + host + "/";
        this.body = exchange.getRequestBody().readAllBytes();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The first value of a query parameter (names match without regard to case), or null when absent or blank. */
    String q(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() || values.get(0).isBlank() ? null : values.get(0);
    }

    /** The last value: the app appends refinements, so a repeated Limit or Start means the last one. */
    String last(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        for (String v : query.getOrDefault(name, List.of())) if (!v.isBlank()) out.add(v);
        return out;
    }

    int qi(String name, int fallback) {
        String v = last(name);
        try {
            return v == null || v.isBlank() ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "InvalidRequestException", name + " must be a number");
        }
    }

    /** The required parameter, or a 400 naming it. */
    String need(String name) {
        String v = q(name);
        if (v == null) throw new Fail(400, "MissingParameterException", name + " is required");
        return v;
    }

    boolean qb(String name) {
        return "true".equalsIgnoreCase(q(name));
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> body() {
        if (json == null) {
            Object parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (!(parsed instanceof Map)) throw new Fail(400, "InvalidRequestException", "A JSON object is expected");
            json = (Map<String, Object>) parsed;
        }
        return json;
    }

    /** The session of the X-TWL-Token header; a request without a known token starts a guest session. */
    State.Session session() {
        if (session == null) {
            session = state.sessions.get(header("X-TWL-Token"));
            if (session == null) session = state.newSession(new State.Account(null));
        }
        return session;
    }

    /** The session resolved so far, if any (its token goes back in the response headers). */
    State.Session resolvedSession() {
        return session;
    }

    void useSession(State.Session session) {
        this.session = session;
    }

    State.Account account() {
        return session().account;
    }
}
