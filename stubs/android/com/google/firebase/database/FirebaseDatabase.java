// Stand-in for the Firebase Realtime Database client: an in-memory tree in the app process
// (one per process, lost when it ends); the real service can't be had here.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList(), null);
    }
}
