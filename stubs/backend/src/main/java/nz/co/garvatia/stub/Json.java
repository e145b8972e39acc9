// Stand-in for the app's back end: JSON reading, writing and small helpers over plain maps and lists.
package nz.co.garvatia.stub;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okio.Buffer;

final class Json {
    /** Strings in the data that start with this are addresses on this server; the request's base goes in front. */
    static final String LOCAL_PREFIX = "static/";
    private static final JsonAdapter<Object> ADAPTER = new Moshi.Builder().build().adapter(Object.class);

    private Json() {
    }

    /** Parses JSON; whole numbers become Long, the rest Double. Blank text gives an empty map. */
    static Object parse(String text) {
        if (text == null || text.isBlank()) return new LinkedHashMap<String, Object>();
        try {
            return normalise(ADAPTER.fromJson(text));
        } catch (IOException e) {
            throw new Fail(400, "InvalidRequestException", "Malformed JSON: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static Object normalise(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> out.put(k, normalise(v)));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) out.add(normalise(v));
            return out;
        }
        if (value instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15) return d.longValue();
        return value;
    }

    /** Writes a value; null map entries are left out and local addresses get the base in front. */
    static String write(Object value, String base) {
        Buffer buffer = new Buffer();
        try (JsonWriter writer = JsonWriter.of(buffer)) {
            write(writer, value, base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return buffer.readUtf8();
    }

    @SuppressWarnings("unchecked")
    private static void write(JsonWriter w, Object value, String base) throws IOException {
        if (value == null) {
            w.nullValue();
        } else if (value instanceof Map) {
            w.beginObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (e.getValue() == null) continue;
                w.name(e.getKey());
                write(w, e.getValue(), base);
            }
            w.endObject();
        } else if (value instanceof List) {
            w.beginArray();
            for (Object v : (List<Object>) value) write(w, v, base);
            w.endArray();
        } else if (value instanceof String s) {
            w.value(s.startsWith(LOCAL_PREFIX) ? base + s : s);
        } else if (value instanceof Boolean b) {
            w.value(b);
        } else if (value instanceof Double || value instanceof Float) {
            w.value(((Number) value).doubleValue());
        } else if (value instanceof Number n) {
            w.value(n.longValue());
        } else {
            w.value(value.toString());
        }
    }

    /** A map from key/value pairs, in order, leaving out null values. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object map, String key) {
        Object v = map instanceof Map ? ((Map<String, Object>) map).get(key) : null;
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object map, String key) {
        Object v = map instanceof Map ? ((Map<String, Object>) map).get(key) : null;
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static List<Map<String, Object>> maps(Object map, String key) {
        return maps(list(map, key));
    }

    /** The maps in a list value (a JSON array of objects). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object list) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list instanceof List) for (Object v : (List<Object>) list) if (v instanceof Map) out.add((Map<String, Object>) v);
        return out;
    }

    @SuppressWarnings("unchecked")
    static String str(Object map, String key) {
        Object v = map instanceof Map ? ((Map<String, Object>) map).get(key) : null;
        if (v == null) return null;
        String s = v.toString();
        return s.isEmpty() ? null : s;
    }

    @SuppressWarnings("unchecked")
    static double num(Object map, String key, double fallback) {
        Object v = map instanceof Map ? ((Map<String, Object>) map).get(key) : null;
        if (v instanceof Number n) return n.doubleValue();
        if (v instanceof String s && !s.isBlank()) return Double.parseDouble(s.trim());
        return fallback;
    }

    static int integer(Object map, String key, int fallback) {
        return (int) num(map, key, fallback);
    }

    @SuppressWarnings("unchecked")
    static boolean bool(Object map, String key) {
        Object v = map instanceof Map ? ((Map<String, Object>) map).get(key) : null;
        return v instanceof Boolean b ? b : v != null && "true".equalsIgnoreCase(v.toString());
    }

    /** A deep copy of maps and lists, so served data can be changed without touching the original. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> out.put(k, copy(v)));
            return (T) out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) out.add(copy(v));
            return (T) out;
        }
        return value;
    }

    /** "Navy Blue" gives "navy-blue". */
    static String slug(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    /** Rounds to cents. */
    static double money(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
