// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for what a Firestore read gives of one document (see FirebaseFirestore): its id and,
 * when it exists, a fresh copy of its data on each call.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.copy(data);
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.copy(data.get(field));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && id.equals(((DocumentSnapshot) other).id)
                && (data == null ? ((DocumentSnapshot) other).data == null : data.equals(((DocumentSnapshot) other).data));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
