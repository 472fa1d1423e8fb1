// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firestore query (see FirebaseFirestore): the documents of one collection whose
 * fields equal every given value, ordered by id or, with orderBy, ascending by a field that they
 * all hold.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;
    private final String orderField;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, String orderField) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> allFilters = new ArrayList<>(filters);
        allFilters.add(new Object[]{field, value});
        return new Query(firestore, path, allFilters, orderField);
    }

    /**
     * A second orderBy replaces the first in this stub, unlike Firestore, which adds it as a
     * further sort key.
     */
    public Query orderBy(String field) {
        return new Query(firestore, path, filters, field);
    }

    public Task<QuerySnapshot> get() {
        // The task is already complete when returned here, unlike Firestore, which completes it
        // once the read finishes.
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Snapshotter<QuerySnapshot>() {
            @Override
            public QuerySnapshot snapshot() {
                return Query.this.snapshot();
            }
        }, listener);
    }

    private QuerySnapshot snapshot() {
        List<DocumentSnapshot> matching = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.readCollection(path).entrySet()) {
            if (matches(document.getValue())) {
                matching.add(new DocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        if (orderField != null) {
            Collections.sort(matching, new Comparator<DocumentSnapshot>() {
                @Override
                public int compare(DocumentSnapshot document, DocumentSnapshot otherDocument) {
                    return compareValues(document.get(orderField), otherDocument.get(orderField));
                }
            });
        }
        return new QuerySnapshot(matching);
    }

    private boolean matches(Map<String, Object> data) {
        if (orderField != null && data.get(orderField) == null) {
            return false;
        }
        for (Object[] filter : filters) {
            Object value = data.get((String) filter[0]);
            if (value == null || compareValues(value, filter[1]) != 0) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object value, Object otherValue) {
        if (value instanceof Number && otherValue instanceof Number) {
            return Double.compare(((Number) value).doubleValue(), ((Number) otherValue).doubleValue());
        }
        if (value instanceof Comparable && value.getClass().isInstance(otherValue)) {
            return ((Comparable<Object>) value).compareTo(otherValue);
        }
        if (value.equals(otherValue)) {
            return 0;
        }
        // Values of different types order by Java class name here, unlike Firestore, which uses
        // its own fixed order of types.
        int byType = value.getClass().getName().compareTo(otherValue.getClass().getName());
        return byType != 0 ? byType : 1;
    }
}
