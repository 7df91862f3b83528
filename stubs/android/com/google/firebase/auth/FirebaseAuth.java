// Stand-in for the Firebase Authentication client: there is no sign-in service here, so nobody
// is signed in and every sign-in call completes with a failure.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {

    static final String UNAVAILABLE = "The sign-in service is not available in this build";

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user; null because no sign-in call can succeed here. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return unavailable();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return unavailable();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return unavailable();
    }

    private static Task<AuthResult> unavailable() {
        return Tasks.forException(new FirebaseApiNotAvailableException(UNAVAILABLE));
    }
}
