// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's snapshot listener (see FirebaseFirestore).
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
