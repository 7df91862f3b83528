// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns what the app
// writes into the stored form of the in-memory tree and turns stored data back into values.
// Stored form: null; a leaf (String, Long, Double, Boolean); or a TreeMap<String, Object> of
// non-null children (never empty). Lists and arrays are stored as nodes keyed "0", "1", ...
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private static final int MAX_DEPTH = 64;

    private Values() {
    }

    // ---- writing ---------------------------------------------------------------------------

    static Object toStored(Object value) {
        return toStored(value, 0);
    }

    private static Object toStored(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Value nested too deeply (a cycle?)");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        TreeMap<String, Object> node = new TreeMap<>(Tree.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue(), depth);
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) {
                putChild(node, Integer.toString(index++), element, depth);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                putChild(node, Integer.toString(i), Array.get(value, i), depth);
            }
        } else {
            writeBean(node, value, depth);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value, int depth) {
        Object stored = toStored(value, depth + 1);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    /** A bean's public getters (getX / isX) and public fields, as children named x. */
    private static void writeBean(TreeMap<String, Object> node, Object bean, int depth) {
        Class<?> type = bean.getClass();
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class || method.isBridge()
                    || method.getReturnType() == void.class) {
                continue;
            }
            String name = method.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class
                    || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            }
            if (property == null) {
                continue;
            }
            try {
                putChild(node, decapitalize(property), method.invoke(bean), depth);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot read " + name + " of " + type.getName(), e);
            }
        }
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || node.containsKey(field.getName())) {
                continue;
            }
            try {
                putChild(node, field.getName(), field.get(bean), depth);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot read " + field.getName(), e);
            }
        }
    }

    private static String decapitalize(String property) {
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    // ---- reading ---------------------------------------------------------------------------

    /** A deep copy in stored form. */
    @SuppressWarnings("unchecked")
    static Object copy(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        TreeMap<String, Object> node = new TreeMap<>(Tree.KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) stored).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** A fresh, freely changeable copy: nodes become Map<String, Object> in key order. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) stored).entrySet()) {
            map.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** Stored data converted to a type (a class, or a parameterized Map / List type). */
    static Object convert(Object stored, Type type) {
        if (stored == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toPlain(stored);
        }
        if (raw == String.class) {
            if (stored instanceof Map) {
                throw mismatch(stored, raw);
            }
            return stored.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (stored instanceof Boolean) {
                return stored;
            }
            if ("true".equals(stored) || "false".equals(stored)) {
                return Boolean.valueOf((String) stored);
            }
            throw mismatch(stored, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(stored, raw);
        }
        if (raw == Character.class) {
            if (stored instanceof String && ((String) stored).length() == 1) {
                return ((String) stored).charAt(0);
            }
            throw mismatch(stored, raw);
        }
        if (raw.isEnum()) {
            if (!(stored instanceof String)) {
                throw mismatch(stored, raw);
            }
            return enumValue(raw, (String) stored);
        }
        if (!(stored instanceof Map)) {
            throw mismatch(stored, raw);
        }
        Map<?, ?> node = (Map<?, ?>) stored;
        if (Map.class.isAssignableFrom(raw)) {
            return toMap(node, raw, typeArgument(type, 1));
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return toCollection(node, raw, typeArgument(type, 0));
        }
        if (raw.isArray()) {
            Class<?> component = raw.getComponentType();
            Object array = Array.newInstance(component, node.size());
            int i = 0;
            for (Object child : node.values()) {
                Array.set(array, i++, convert(child, component));
            }
            return array;
        }
        return toBean(node, raw);
    }

    private static Object toNumber(Object stored, Class<?> raw) {
        Number number;
        if (stored instanceof Number) {
            number = (Number) stored;
        } else if (stored instanceof String) {
            String text = ((String) stored).trim();
            try {
                number = Long.valueOf(text);
            } catch (NumberFormatException notWhole) {
                try {
                    number = Double.valueOf(text);
                } catch (NumberFormatException e) {
                    throw mismatch(stored, raw);
                }
            }
        } else {
            throw mismatch(stored, raw);
        }
        if (raw == int.class || raw == Integer.class) {
            return number.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number.longValue();
        }
        if (raw == double.class || raw == Double.class || raw == Number.class) {
            return number.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number.byteValue();
        }
        throw mismatch(stored, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        try {
            return Enum.valueOf((Class) raw, name);
        } catch (IllegalArgumentException e) {
            throw mismatch(name, raw);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Map<?, ?> node, Class<?> raw, Type valueType) {
        Map<String, Object> map;
        if (raw.isAssignableFrom(LinkedHashMap.class)) {
            map = new LinkedHashMap<>();
        } else if (raw.isAssignableFrom(TreeMap.class)) {
            map = new TreeMap<>();
        } else {
            map = (Map<String, Object>) newInstance(raw);
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Map<?, ?> node, Class<?> raw, Type elementType) {
        Collection<Object> collection;
        if (raw.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<>();
        } else if (raw.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<>();
        } else {
            collection = (Collection<Object>) newInstance(raw);
        }
        for (Object child : node.values()) {
            collection.add(convert(child, elementType));
        }
        return collection;
    }

    /**
     * A new bean (no-argument constructor) with each child set through its public setter setX or
     * public field x (names matched ignoring case); children the bean has no place for are skipped.
     */
    private static Object toBean(Map<?, ?> node, Class<?> type) {
        Object bean = newInstance(type);
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                String property = name.substring(3).toLowerCase(Locale.ROOT);
                if (!setters.containsKey(property)) {
                    setters.put(property, method);
                }
            }
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                fields.put(field.getName().toLowerCase(Locale.ROOT), field);
            }
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String property = ((String) entry.getKey()).toLowerCase(Locale.ROOT);
            try {
                Method setter = setters.get(property);
                if (setter != null) {
                    Object value = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = fields.get(property);
                if (field != null) {
                    Object value = convert(entry.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot set " + entry.getKey() + " of "
                        + type.getName(), e);
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException(type.getName()
                    + " needs a constructor without arguments to be read from the database", e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        return Object.class; // a type variable
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static IllegalArgumentException mismatch(Object stored, Class<?> type) {
        String kind = stored instanceof Map ? "a node" : stored.getClass().getSimpleName();
        return new IllegalArgumentException("Cannot convert " + kind + " to " + type.getName());
    }
}
