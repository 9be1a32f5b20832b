/*
 * Turns a Gson JsonElement tree into plain Java values: objects become maps, arrays become lists,
 * and primitives become Boolean, String, Long or Double. read recurses through nested arrays and
 * objects, so a whole document converts in one call, and deserialize only casts the top-level
 * result to a map.
 */
package com.telletra.dki;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deserializes a JSON object into a map of plain values, keeping whole numbers
 * as Long instead of Double.
 * <pre>
 * Example:
 *
 * Gson gson = new GsonBuilder()
 *          .registerTypeAdapter(new TypeToken&lt;Map&lt;String, Object&gt;&gt;(){}.getType(), new MapDeserializerDoubleAsIntFix())
 *          .create();
 * gson.fromJson(String, Type);
 * </pre>
 */
public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // For a JSON object input, read returns the map built in the object branch; typeOfT and
        // context are not consulted.
        return (Map<String, Object>) read(json);
    }

    /**
     * Walks the element depth first; a JSON null, or any element matching no branch, yields null,
     * and inside a map or list that null is stored as the entry's value.
     */
    public Object read(JsonElement in) {

        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            JsonArray arr = in.getAsJsonArray();
            for (JsonElement anArr : arr) {
                list.add(read(anArr));
            }
            return list;
        } else if (in.isJsonObject()) {
            // Gson's LinkedTreeMap iterates in insertion order, so keys come out in the order they
            // appear in the JSON object.
            Map<String, Object> map = new LinkedTreeMap<>();
            JsonObject obj = in.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entitySet) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else if (prim.isNumber()) {
                Number num = prim.getAsNumber();
                // this solution will transform 3.0 float to long value
                if (num.doubleValue() == num.longValue())
                    return num.longValue();
                else {
                    return num.doubleValue();
                }
            }
        }
        return null;
    }
}
