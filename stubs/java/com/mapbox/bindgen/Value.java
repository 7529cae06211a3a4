// Stand-in for the Mapbox bindgen runtime (not served): a JSON-like value (null, boolean, number, string, list or map).
package com.mapbox.bindgen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Value {
    private final Object contents;

    public Value(String value) { this.contents = value; }
    public Value(boolean value) { this.contents = value; }
    public Value(long value) { this.contents = value; }
    public Value(double value) { this.contents = value; }
    public Value(List<Value> value) { this.contents = value; }
    public Value(HashMap<String, Value> value) { this.contents = value; }

    protected Value(Object contents, boolean raw) { this.contents = contents; }

    public static Value nullValue() { return new Value(null, true); }
    public static Value valueOf(String value) { return new Value(value); }
    public static Value valueOf(boolean value) { return new Value(value); }
    public static Value valueOf(long value) { return new Value(value); }
    public static Value valueOf(double value) { return new Value(value); }
    public static Value valueOf(List<Value> value) { return new Value(value); }
    public static Value valueOf(HashMap<String, Value> value) { return new Value(value); }

    /** Wraps plain Java values (maps, lists, strings, numbers, booleans) recursively. */
    @SuppressWarnings("unchecked")
    public static Value fromObject(Object object) {
        if (object == null) return nullValue();
        if (object instanceof Value) return (Value) object;
        if (object instanceof String) return new Value((String) object);
        if (object instanceof Boolean) return new Value((Boolean) object);
        if (object instanceof Integer || object instanceof Long || object instanceof Short || object instanceof Byte) {
            return new Value(((Number) object).longValue());
        }
        if (object instanceof Number) return new Value(((Number) object).doubleValue());
        if (object instanceof List) {
            List<Value> list = new ArrayList<>();
            for (Object item : (List<Object>) object) list.add(fromObject(item));
            return new Value(list);
        }
        if (object instanceof Map) {
            HashMap<String, Value> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) object).entrySet()) {
                map.put(String.valueOf(entry.getKey()), fromObject(entry.getValue()));
            }
            return new Value(map);
        }
        return new Value(object.toString());
    }

    public Object getContents() { return contents; }

    /** Unwraps to plain Java values. */
    @SuppressWarnings("unchecked")
    public Object toObject() {
        if (contents instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Value item : (List<Value>) contents) list.add(item == null ? null : item.toObject());
            return list;
        }
        if (contents instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Value> entry : ((Map<String, Value>) contents).entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toObject());
            }
            return map;
        }
        return contents;
    }

    public String toJson() {
        Object value = contents;
        if (value == null) return "null";
        if (value instanceof String) return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (value instanceof List) {
            StringBuilder builder = new StringBuilder("[");
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) builder.append(',');
                first = false;
                builder.append(item == null ? "null" : ((Value) item).toJson());
            }
            return builder.append(']').toString();
        }
        if (value instanceof Map) {
            StringBuilder builder = new StringBuilder("{");
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) builder.append(',');
                first = false;
                builder.append(new Value((String) entry.getKey()).toJson()).append(':');
                builder.append(entry.getValue() == null ? "null" : ((Value) entry.getValue()).toJson());
            }
            return builder.append('}').toString();
        }
        return String.valueOf(value);
    }

    @Override public boolean equals(Object o) { return o instanceof Value && Objects.equals(contents, ((Value) o).contents); }
    @Override public int hashCode() { return Objects.hashCode(contents); }
    @Override public String toString() { return toJson(); }
}
