// Stand-in for Firebase Auth, which can't be had here (stubs/, see README.md).
package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase Auth sign-in (see FirebaseAuth).
 */
public interface AuthResult {
}
