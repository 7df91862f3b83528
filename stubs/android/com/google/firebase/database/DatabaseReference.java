// Stand-in for a Firebase Realtime Database location: a path into the in-memory tree kept by
// Tree (see FirebaseDatabase). child(null) gives an unnamed location that holds no data and
// ignores writes, so screens opened without a user id keep working.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    /** Segments from the root; null for an unnamed location that holds no data. */
    private final List<String> path;
    private final String key;

    DatabaseReference(List<String> path, String key) {
        this.path = path == null ? null : Collections.unmodifiableList(path);
        this.key = key;
    }

    /** The location at a path below this one; segments are separated by '/'. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            return new DatabaseReference(null, null);
        }
        List<String> segments = Tree.split(pathString);
        if (segments.isEmpty()) {
            return this;
        }
        String last = segments.get(segments.size() - 1);
        if (path == null) {
            return new DatabaseReference(null, last);
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(segments);
        return new DatabaseReference(childPath, last);
    }

    /** A new child with a unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(PushKeys.next());
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return key;
    }

    /**
     * Replaces the data here: null removes it; a String, Boolean or number is a leaf; a Map, a
     * List/array or a bean (public getters and fields) becomes a node.
     */
    public Task<Void> setValue(Object value) {
        if (path == null) {
            return Tasks.forException(new IllegalStateException("This location has no path"));
        }
        Tree.get().write(path, Values.toStored(value));
        return Tasks.forResult(null);
    }

    /** Tells the listener the data here now, and again after every change to it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.get().listen(path, key, listener, false);
        return listener;
    }

    /** Stops telling the listener about changes. */
    public void removeEventListener(ValueEventListener listener) {
        Tree.get().unlisten(listener);
    }

    /** Tells the listener the data here now, once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.get().listen(path, key, listener, true);
    }

    @Override
    public String toString() {
        return path == null ? "(no path)/" + key : "/" + String.join("/", path);
    }

    /** 20-character keys: 8 for the time in milliseconds, then 12 that differ each time. */
    private static final class PushKeys {
        // In ascending character order, so keys compare like the numbers they encode.
        private static final String DIGITS =
                "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        private static final SecureRandom RANDOM = new SecureRandom();
        private static long lastTime = -1;
        private static final int[] tail = new int[12];

        static synchronized String next() {
            long now = System.currentTimeMillis();
            if (now <= lastTime) {
                // Same (or an earlier, clock moved back) millisecond: keep the time, count up.
                now = lastTime;
                int i = tail.length - 1;
                while (i >= 0 && tail[i] == DIGITS.length() - 1) {
                    tail[i] = 0;
                    i--;
                }
                if (i >= 0) {
                    tail[i]++;
                } else {
                    now = ++lastTime;
                }
            } else {
                for (int i = 0; i < tail.length; i++) {
                    tail[i] = RANDOM.nextInt(DIGITS.length());
                }
            }
            lastTime = now;
            char[] out = new char[20];
            long t = now;
            for (int i = 7; i >= 0; i--) {
                out[i] = DIGITS.charAt((int) (t & 63));
                t >>>= 6;
            }
            for (int i = 0; i < tail.length; i++) {
                out[8 + i] = DIGITS.charAt(tail[i]);
            }
            return new String(out);
        }
    }
}
