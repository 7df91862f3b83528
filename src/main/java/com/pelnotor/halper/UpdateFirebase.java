/*
 * Realtime-database references: a user's node under Users, and the Update node holding the
 * published app version ("v") and its link ("url").
 */
package com.pelnotor.halper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class UpdateFirebase {

    public static DatabaseReference getUser(String uid) {
        return FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
    }

    /**
     * The same node for every user; uid is not part of the path.
     */
    public static DatabaseReference getUserUpdated(String uid) {
        return FirebaseDatabase.getInstance().getReference().child("Update");
    }
}
