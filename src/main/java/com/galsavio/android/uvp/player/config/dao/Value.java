/*
 * Wraps a configuration value and tags it once, when it is built, with a type code taken from its
 * runtime class, so readers can switch on getType instead of testing instanceof. Every typed and
 * primitive constructor boxes its argument and hands it to the Object constructor, so the same
 * classification applies to all of them.
 */
package com.galsavio.android.uvp.player.config.dao;

/**
 * A configuration value with its type: 100 String, 101 Integer, 102 Boolean, 103 Float,
 * 104 any other object, 0 none.
 */
public class Value {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_STRING = 100;
    public static final int TYPE_INTEGER = 101;
    public static final int TYPE_BOOLEAN = 102;
    public static final int TYPE_FLOAT = 103;
    public static final int TYPE_OBJECT = 104;

    private final Object value;
    private final int type;

    /**
     * The checks run in order and the first match wins. Null gives TYPE_NONE. Any class other than
     * the four listed gives TYPE_OBJECT, so a Double or a Long is tagged as TYPE_OBJECT rather
     * than as a number.
     */
    public Value(Object value) {
        this.value = value;
        if (value == null) {
            type = TYPE_NONE;
        } else if (value instanceof String) {
            type = TYPE_STRING;
        } else if (value instanceof Integer) {
            type = TYPE_INTEGER;
        } else if (value instanceof Boolean) {
            type = TYPE_BOOLEAN;
        } else if (value instanceof Float) {
            type = TYPE_FLOAT;
        } else {
            type = TYPE_OBJECT;
        }
    }

    public Value(String value) {
        // The cast to Object selects the general constructor; without it this call would resolve
        // to this same String constructor and recurse.
        this((Object) value);
    }

    public Value(Integer value) {
        this((Object) value);
    }

    public Value(Boolean value) {
        this((Object) value);
    }

    public Value(Float value) {
        this((Object) value);
    }

    public Value(int value) {
        // A primitive is boxed first, so new Value(5) and new Value(Integer.valueOf(5)) both end
        // up tagged TYPE_INTEGER.
        this((Object) Integer.valueOf(value));
    }

    public Value(boolean value) {
        this((Object) Boolean.valueOf(value));
    }

    public Value(float value) {
        this((Object) Float.valueOf(value));
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as the text "null", not as an empty string.
        return String.valueOf(value);
    }
}
