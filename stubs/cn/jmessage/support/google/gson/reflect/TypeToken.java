// Stand-in for the Gson copy shaded into the JMessage SDK: an anonymous subclass
// (new TypeToken<List<X>>() {}) names a generic type; getType() gives it to the real Gson.
package cn.jmessage.support.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
