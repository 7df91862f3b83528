// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns what is written
// into the stored form of the in-memory tree and turns stored data back into values.
// Stored form: null; a leaf (String, Long, Double, Boolean); or a TreeMap<String, Object> of
// non-null children (never empty).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    /** Leaves as they are (whole numbers as Long, others as Double); maps as nodes. */
    static Object toStored(Object value) {
        if (value instanceof Number) {
            return value instanceof Double || value instanceof Float
                    ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        if (!(value instanceof Map)) {
            return value == null || value instanceof Boolean ? value : value.toString();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toStored(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** A deep copy in stored form. */
    static Object copy(Object stored) {
        return toStored(toPlain(stored));
    }

    /** A fresh, freely changeable copy: nodes become Map<String, Object> in key order. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
            map.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
        }
        return map;
    }

    /**
     * Stored data as the given type: a leaf as String (or as is), a node as a Map or as a bean
     * made with its no-argument constructor, each child set through its setter setX (the name
     * matched ignoring case; children the bean has no setter for are skipped).
     */
    static Object convert(Object stored, Class<?> type) {
        if (stored == null || type.isInstance(stored) && !(stored instanceof Map)) {
            return stored;
        }
        if (type == String.class) {
            return stored instanceof Map ? null : stored.toString();
        }
        Object plain = toPlain(stored);
        if (!(plain instanceof Map) || type.isInstance(plain)) {
            return type.isInstance(plain) ? plain : null;
        }
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) plain).entrySet()) {
                for (Method method : type.getMethods()) {
                    if (method.getParameterTypes().length == 1
                            && method.getName().equalsIgnoreCase("set" + entry.getKey())) {
                        method.invoke(bean, convert(entry.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + type.getName() + " of " + plain, e);
        }
    }
}
