// Stand-in for Firebase phone-number verification: there is no sign-in service to send the SMS,
// so every verification reports onVerificationFailed on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static PhoneAuthProvider instance;

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        final FirebaseException failure = new FirebaseApiNotAvailableException(FirebaseAuth.UNAVAILABLE);
        // Phone number, timeout and activity are ignored and no code is ever texted, unlike
        // Firebase, which sends an SMS code and then calls onCodeSent.
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onVerificationFailed(failure));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
