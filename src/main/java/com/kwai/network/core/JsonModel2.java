package com.kwai.network.core;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's JSON models: public fields are read from and written to JSON under their own
 * names (numbers, strings, booleans, nested models, lists and string maps).
 */
public class JsonModel2 implements JsonSerializable {

    @Override
    public void parseJson(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                    || !json.has(f.getName())) {
                continue;
            }
            try {
                Object jv = json.opt(f.getName());
                Object v = fromJson(f.getGenericType(), jv);
                if (v != null || (!f.getType().isPrimitive() && (jv == null || jv == JSONObject.NULL))) {
                    f.set(this, v);
                }
            } catch (Exception ignored) {
                // a value of the wrong type keeps the field's default
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                continue;
            }
            try {
                Object v = toJsonValue(f.get(this));
                if (v != null) {
                    json.put(f.getName(), v);
                }
            } catch (Exception ignored) {
                // unreadable field left out
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    @Nullable
    private static Object fromJson(Type type, Object value) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (raw == String.class) return String.valueOf(value);
        if (raw == int.class || raw == Integer.class) return ((Number) toNumber(value)).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) toNumber(value)).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) toNumber(value)).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) toNumber(value)).floatValue();
        if (raw == boolean.class || raw == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (JsonSerializable.class.isAssignableFrom(raw) && value instanceof JSONObject) {
            JsonSerializable model = (JsonSerializable) raw.getDeclaredConstructor().newInstance();
            model.parseJson((JSONObject) value);
            return model;
        }
        if (List.class.isAssignableFrom(raw) && value instanceof JSONArray) {
            Type item = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(item == Object.class ? array.opt(i) : fromJson(item, array.opt(i)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw) && value instanceof JSONObject) {
            Type item = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[1] : String.class;
            Map<String, Object> map = new HashMap<>();
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(item == Object.class ? String.class : item, obj.opt(k)));
            }
            return map;
        }
        if (raw == JSONObject.class || raw == Object.class) return value;
        return null;
    }

    private static Object toNumber(Object value) {
        return value instanceof Number ? value : Double.parseDouble(String.valueOf(value));
    }

    @Nullable
    private static Object toJsonValue(Object v) {
        if (v instanceof JsonSerializable) return ((JsonSerializable) v).toJson();
        if (v instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<?>) v) array.put(toJsonValue(o));
            return array;
        }
        if (v instanceof Map) return new JSONObject((Map<?, ?>) v);
        return v;
    }
}
