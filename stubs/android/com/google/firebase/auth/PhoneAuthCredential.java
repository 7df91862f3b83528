// Stand-in for a Firebase phone sign-in credential (never produced here: phone numbers
// cannot be verified without the sign-in service).
package com.google.firebase.auth;

public final class PhoneAuthCredential {

    PhoneAuthCredential() {
    }
}
