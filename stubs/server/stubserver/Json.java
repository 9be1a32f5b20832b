package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the stand-in for the app's server (see StubServer): JSON helpers shared by the handlers,
 * and the reply envelope the app reads ({IsSuccess, ErrorCode, Message, FailedCalls, Data}).
 * Reads are lenient about key case, because the app sends "jobID" in some bodies and "JobID" in others.
 */
public final class Json {

    private Json() {
    }

    /** A failure reported to the app in the envelope (IsSuccess false and this ErrorCode). */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The value under key (exact, else ignoring case), or null when absent or JSON null. */
    public static JsonElement get(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    e = entry.getValue();
                    break;
                }
            }
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    /** The first of the keys present, for bodies whose key spelling varies between callers. */
    public static JsonElement first(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = get(o, key);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    public static int num(JsonObject o, String... keys) {
        JsonElement e = first(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static double dbl(JsonObject o, String key) {
        JsonElement e = get(o, key);
        try {
            return e == null ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static String str(JsonObject o, String... keys) {
        JsonElement e = first(o, keys);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    public static boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        String s = e.getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public static JsonArray arr(JsonObject o, String... keys) {
        JsonElement e = first(o, keys);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static JsonObject child(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static List<Integer> ints(JsonObject o, String... keys) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : arr(o, keys)) {
            if (e.isJsonPrimitive()) {
                out.add((int) e.getAsDouble());
            }
        }
        return out;
    }

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** An object of key/value pairs; values may be JsonElements, Strings, Numbers, Booleans or null. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], value(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonElement value(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            return array((Collection<?>) v);
        }
        return new JsonPrimitive(v.toString());
    }

    public static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(value(item));
        }
        return a;
    }

    /** A deep copy without the store's own keys (those starting with "_"), as sent to the app. */
    public static JsonElement open(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    out.add(entry.getKey(), open(entry.getValue()));
                }
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(open(item));
            }
            return out;
        }
        return e;
    }

    public static JsonObject openObj(JsonObject o) {
        return open(o).getAsJsonObject();
    }

    public static JsonArray openAll(Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(open(row));
        }
        return out;
    }

    /** Copies every non-null value of from into to, except the keys named. */
    public static JsonObject merge(JsonObject to, JsonObject from, String... except) {
        outer:
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            for (String key : except) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    continue outer;
                }
            }
            if (!entry.getValue().isJsonNull()) {
                to.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return to;
    }

    /** The successful envelope around data. */
    public static JsonObject reply(Object data) {
        return obj("IsSuccess", true, "ErrorCode", 0, "Message", null, "FailedCalls", new JsonArray(),
                "Data", value(data));
    }

    public static JsonObject reply(Object data, String message) {
        JsonObject r = reply(data);
        r.addProperty("Message", message);
        return r;
    }

    public static JsonObject error(int code, String message) {
        return obj("IsSuccess", false, "ErrorCode", code, "Message", message, "FailedCalls", new JsonArray(),
                "Data", null);
    }

    /** The key the item carries its local id under (the app spells it DBId, DbID or DbId). */
    public static String dbKey(JsonObject item) {
        for (String key : new String[]{"DBId", "DbID", "DbId", "dbID", "DBID"}) {
            if (item.has(key)) {
                return key;
            }
        }
        return "DBId";
    }

    /**
     * Runs each item of a batch body through one, echoing the item's local id on what it returns.
     * Items that fail are listed by their local id in FailedCalls. When paired, the reply lines up
     * with the request by position, so after the first failure the rest are failed as well.
     */
    public static JsonObject batch(JsonArray items, boolean paired, Function<JsonObject, JsonElement> one) {
        return batch(items, paired, null, one);
    }

    /** As above, but FailedCalls lists the items' failKey values (job ids) instead. */
    public static JsonObject batch(JsonArray items, boolean paired, String failKey,
                                   Function<JsonObject, JsonElement> one) {
        JsonArray data = new JsonArray();
        JsonArray failed = new JsonArray();
        boolean stop = false;
        for (JsonObject item : objects(items)) {
            String key = dbKey(item);
            int dbId = num(item, key);
            int failId = failKey == null ? dbId : num(item, failKey);
            if (stop) {
                failed.add(failId);
                continue;
            }
            try {
                JsonElement out = one.apply(item);
                if (out != null && out.isJsonObject()) {
                    out = out.deepCopy();
                    out.getAsJsonObject().addProperty(key, dbId);
                }
                if (out != null) {
                    data.add(out);
                }
            } catch (Fail f) {
                failed.add(failId);
                stop = paired;
            }
        }
        JsonObject r = reply(data);
        r.add("FailedCalls", failed);
        return r;
    }
}
