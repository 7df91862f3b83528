// Stand-in for a Firebase Authentication user: an account id; profile changes fail because
// there is no sign-in service here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> updateEmail(String email) {
        return Tasks.forException(new FirebaseApiNotAvailableException(FirebaseAuth.UNAVAILABLE));
    }

    public Task<Void> updatePassword(String password) {
        return Tasks.forException(new FirebaseApiNotAvailableException(FirebaseAuth.UNAVAILABLE));
    }
}
