// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's special field values (see FirebaseFirestore): the server timestamp is
 * stored as the time of the write, as a Date.
 */
public final class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
