// Stand-in for the Firebase Realtime Database value listener: told the data at a location
// (see FirebaseDatabase for the in-memory tree behind it).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
