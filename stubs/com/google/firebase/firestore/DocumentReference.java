// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a reference to one Firestore document (see FirebaseFirestore).
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /**
     * Replaces the whole document.
     */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, data);
        return Tasks.forResult(null);
    }

    /**
     * Changes the named top-level fields of an existing document; fails when there is none.
     */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = firestore.read(path);
        if (document == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: no document to update: " + path));
        }
        // A field name holding dots is stored here as one top-level key, whereas Firestore's
        // update treats it as a path into nested maps.
        document.putAll(data);
        return set(document);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        return update(data);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Snapshotter<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot snapshot() {
                return DocumentReference.this.snapshot();
            }
        }, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), firestore.read(path));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && path.equals(((DocumentReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
