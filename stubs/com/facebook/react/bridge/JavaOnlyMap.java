// Stand-in for React Native's JavaOnlyMap: a plain Java WritableMap (what Arguments.createMap() gives here).
// toString() renders it as JSON, as JS would see it.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    /**
     * Insertion order is kept here, so toString() lists keys in the order they were put; React
     * Native's JavaOnlyMap uses a HashMap.
     */
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    /**
     * A missing key throws NoSuchKeyException in this stub, whereas React Native's JavaOnlyMap
     * reads it as null.
     */
    private Object value(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mBackingMap.get(name);
    }

    @Override public boolean hasKey(String name) { return mBackingMap.containsKey(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
    @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
    @Override public String getString(String name) { return (String) value(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : mBackingMap.entrySet()) {
            out.put(e.getKey(), JavaOnlyArray.plain(e.getValue()));
        }
        return out;
    }

    @Override public void putBoolean(String key, boolean value) { mBackingMap.put(key, value); }
    @Override public void putDouble(String key, double value) { mBackingMap.put(key, value); }
    @Override public void putInt(String key, int value) { mBackingMap.put(key, value); }
    @Override public void putString(String key, String value) { mBackingMap.put(key, value); }
    @Override public void putArray(String key, WritableArray value) { mBackingMap.put(key, value); }
    @Override public void putMap(String key, WritableMap value) { mBackingMap.put(key, value); }

    /** Any JS value (null, Boolean, Number, String, map, array); used to build maps from JSON. */
    void put(String key, Object value) { mBackingMap.put(key, value); }

    @Override
    public String toString() {
        // Gives JSON text here, such as {"a":1,"b":"x"}; React Native's JavaOnlyMap gives the
        // backing map's toString(), such as {a=1, b=x}.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : mBackingMap.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            JavaOnlyArray.json(sb, e.getKey());
            sb.append(':');
            JavaOnlyArray.json(sb, e.getValue());
        }
        return sb.append('}').toString();
    }
}
