// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

/**
 * Stand-in for the handle of a snapshot listener (see FirebaseFirestore): after remove, the
 * listener hears nothing more.
 */
public interface ListenerRegistration {
    void remove();
}
