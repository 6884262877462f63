// Part of the React Native stand-in (no counterpart class in React Native): does the bridge's part for runs and
// tests. It calls a native module's @ReactMethod by name, private ones too, and sets a view manager's @ReactProp
// by name, turning JSON-ish arguments (String, Number, Boolean, JSONObject, JSONArray, null / JSONObject.NULL,
// Promise) into the Java types the method takes, as the real bridge does.
package com.facebook.react.bridge;

import android.view.View;

import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public final class JavaModuleCaller {
    private JavaModuleCaller() {
    }

    /** Calls module's @ReactMethod methodName with args (JSON-ish); returns what the method returns. */
    public static Object invoke(NativeModule module, String methodName, Object... args) {
        Method method = find(module.getClass(), ReactMethod.class, methodName, args.length);
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + methodName + " with " + args.length
                    + " arguments in " + module.getName());
        }
        return call(method, module, args);
    }

    /** Sets the prop of view that JS names propName, as the host does; null/JSONObject.NULL gives the default. */
    public static void setProperty(ViewManager<?, ?> manager, View view, String propName, Object value) {
        Method method = find(manager.getClass(), ReactProp.class, propName, 2);
        if (method == null) {
            throw new IllegalArgumentException("No @ReactProp " + propName + " in " + manager.getName());
        }
        value = fromJson(value);
        if (value == null && method.getParameterTypes()[1].isPrimitive()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            Class<?> type = method.getParameterTypes()[1];
            value = type == boolean.class ? (Object) prop.defaultBoolean() : (Object) prop.defaultDouble();
        }
        call(method, manager, view, value);
    }

    /** JSONObject to WritableMap and JSONArray to WritableArray (deeply), JSONObject.NULL to null. */
    public static Object fromJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            JavaOnlyArray array = new JavaOnlyArray();
            for (int i = 0; i < json.length(); i++) {
                array.add(fromJson(json.opt(i)));
            }
            return array;
        }
        return value;
    }

    private static Method find(Class<?> type, Class<? extends Annotation> annotation, String name, int argCount) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(annotation);
                if (a == null || m.getParameterTypes().length != argCount) {
                    continue;
                }
                String jsName = a instanceof ReactProp ? ((ReactProp) a).name() : m.getName();
                if (jsName.equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Object call(Method method, Object target, Object... args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] converted = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            converted[i] = convert(types[i], fromJson(args[i]));
        }
        method.setAccessible(true);
        try {
            return method.invoke(target, converted);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Class<?> type, Object value) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new JSApplicationIllegalArgumentException("null given for a " + type + " argument");
            }
            return null;
        }
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == boolean.class || type == Boolean.class) return (Boolean) value;
        return type.cast(value);
    }
}
