// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): the in-memory tree of
// the process and its listeners. Events are delivered on the main thread, in order.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Tree {

    private static final Tree INSTANCE = new Tree();

    private final Object lock = new Object();
    /** Stored form (see Values): null, a leaf, or a TreeMap of children. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;

    private Tree() {
    }

    static Tree get() {
        return INSTANCE;
    }

    /** Splits a '/' path into its segments, skipping empty ones. */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** Replaces the data at a path by a value in stored form (null removes it). */
    void write(List<String> path, Object storedValue) {
        synchronized (lock) {
            List<Registration> affected = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Registration registration : registrations) {
                if (related(registration.path, path)) {
                    affected.add(registration);
                    before.add(read(registration.path));
                }
            }
            root = put(root, path, 0, Values.copy(storedValue));
            for (int i = 0; i < affected.size(); i++) {
                Registration registration = affected.get(i);
                Object after = read(registration.path);
                if (!Objects.equals(before.get(i), after)) {
                    deliver(registration.listener, new DataSnapshot(registration.key, after));
                }
            }
        }
    }

    /**
     * Sends the data at a path to the listener now and, unless once, after every change; a null
     * path is a location that holds no data.
     */
    void listen(List<String> path, String key, ValueEventListener listener, boolean once) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        synchronized (lock) {
            Object current = path == null ? null : read(path);
            if (!once && path != null) {
                registrations.add(new Registration(path, key, listener));
            }
            deliver(listener, new DataSnapshot(key, current));
        }
    }

    /** Forgets every registration of the listener. */
    void unlisten(ValueEventListener listener) {
        synchronized (lock) {
            registrations.removeIf(registration -> registration.listener == listener);
        }
    }

    /** A copy of the data at a path, in stored form. */
    private Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return Values.copy(node);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** True when one path is the other or lies below it. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private void deliver(ValueEventListener listener, DataSnapshot snapshot) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    private static final class Registration {
        final List<String> path;
        final String key;
        final ValueEventListener listener;

        Registration(List<String> path, String key, ValueEventListener listener) {
            this.path = Collections.unmodifiableList(new ArrayList<>(path));
            this.key = key;
            this.listener = listener;
        }
    }
}
