// Stand-in for a Firebase Realtime Database snapshot: an immutable copy of the data at one
// location of the in-memory tree (see FirebaseDatabase) at the time of the event.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** Stored form (see Values): null, a leaf, or a sorted map; never changed after creation. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The snapshot of a path below this one ('/' separated); empty when nothing is there. */
    public DataSnapshot child(String path) {
        List<String> segments = Tree.split(path == null ? "" : path);
        Object node = value;
        for (String segment : segments) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, node);
    }

    /**
     * The data: null when there is none, a String, Long, Double or Boolean for a leaf, and a
     * fresh Map&lt;String, Object&gt; (children in key order) for a node.
     */
    public Object getValue() {
        return Values.toPlain(value);
    }

    /** The data converted to a type; a node is mapped onto a bean by its setters / fields. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T result = (T) Values.convert(value, valueType);
        return result;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + Values.toPlain(value) + " }";
    }
}
