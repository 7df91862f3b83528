// Stand-in for the result of a Firebase Authentication sign-in (never produced here).
package com.google.firebase.auth;

public interface AuthResult {
}
