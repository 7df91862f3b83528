// Stand-in for a Firebase Realtime Database error (the in-memory tree behind FirebaseDatabase
// never cancels a listener, so none is reported today).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
