// Part of the server replacement for the app's unavailable server: small JSON-building and paging helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Builds Gson trees from plain Java values. Keys and values alternate in {@link #obj}. */
final class Json {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    /** {@code obj("a", 1, "b", "x")} gives {"a":1,"b":"x"}. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), of(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(of(item));
        }
        return a;
    }

    static JsonElement of(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.add(String.valueOf(e.getKey()), of(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** status "1" (String), message and optional data. */
    static JsonObject ok(String message, Object data) {
        JsonObject o = obj("status", "1", "message", message);
        if (data != null) {
            o.add("data", of(data));
        }
        return o;
    }

    /** status "0" (String) with a message the app shows. */
    static JsonObject fail(String message) {
        return obj("status", "0", "message", message);
    }

    /** status 1 as a number, for the beans that read an int status. */
    static JsonObject okNum(String message, Object data) {
        JsonObject o = obj("status", 1, "message", message);
        if (data != null) {
            o.add("data", of(data));
        }
        return o;
    }

    /** status 0 as a number. */
    static JsonObject failNum(String message) {
        return obj("status", 0, "message", message);
    }

    static String toJson(JsonElement e) {
        return GSON.toJson(e);
    }

    // ---- paging (pageNow is 0-based) ----

    static int pageCount(int total, int size) {
        return (total + size - 1) / size;
    }

    static <T> List<T> page(List<T> all, int pageNow, int size) {
        int from = Math.max(0, pageNow) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** {pageNum: total pages, pageSize, pageNow, total} with numbers. */
    static JsonObject pageInfo(int total, int pageNow, int size) {
        return obj("pageNum", pageCount(total, size), "pageSize", size, "pageNow", pageNow, "total", total);
    }
}
