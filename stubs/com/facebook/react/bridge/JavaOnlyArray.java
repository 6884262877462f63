// Stand-in for React Native's JavaOnlyArray: a plain Java WritableArray (what Arguments.createArray() gives
// here). toString() renders it as JSON, as JS would see it.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override public int size() { return mBackingList.size(); }
    @Override public String getString(int index) { return (String) mBackingList.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) mBackingList.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object o : mBackingList) {
            out.add(plain(o));
        }
        return out;
    }

    @Override public void pushString(String value) { mBackingList.add(value); }
    @Override public void pushMap(WritableMap map) { mBackingList.add(map); }

    /** Any JS value (null, Boolean, Number, String, map, array); used to build arrays from JSON. */
    void add(Object value) { mBackingList.add(value); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < mBackingList.size(); i++) {
            if (i > 0) sb.append(',');
            json(sb, mBackingList.get(i));
        }
        return sb.append(']').toString();
    }

    /** Nested maps/arrays as HashMap/ArrayList, as toHashMap()/toArrayList() hand them out. */
    static Object plain(Object o) {
        if (o instanceof ReadableMap) return ((ReadableMap) o).toHashMap();
        if (o instanceof ReadableArray) return ((ReadableArray) o).toArrayList();
        return o;
    }

    static void json(StringBuilder sb, Object o) {
        if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(o);
        }
    }
}
