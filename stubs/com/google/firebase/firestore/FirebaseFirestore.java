// Stand-in for Cloud Firestore, which can't be had here (stubs/, see README.md).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore, which can't be had here: a small in-memory document store. It
 * holds documents by path (collection/id, sub-collections nested as collection/id/collection/id),
 * starts from the data file firestore-data.json beside this class, answers reads and queries from
 * what it holds, and tells each snapshot listener, on the main thread, the state that it sees when
 * the listener is added and again after each write that changes that state, until the listener is
 * removed.
 */
public class FirebaseFirestore {

    private static final String DATA_FILE = "firestore-data.json";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mmZ";

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
        load();
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Drops every listener and every write and starts again from the data file, as a fresh
     * server would; tests call it between runs.
     */
    public static synchronized void reset() {
        FirebaseFirestore firestore = getInstance();
        firestore.watches.clear();
        firestore.documents.clear();
        firestore.load();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copy(data);
    }

    /**
     * The ids and data of the documents directly in a collection, ordered by id.
     */
    synchronized Map<String, Map<String, Object>> readCollection(String collectionPath) {
        Map<String, Map<String, Object>> result = new TreeMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (document.getKey().startsWith(prefix)) {
                String id = document.getKey().substring(prefix.length());
                if (!id.contains("/")) {
                    result.put(id, copy(document.getValue()));
                }
            }
        }
        return result;
    }

    synchronized void write(String path, Map<String, Object> data) {
        if (data == null) {
            documents.remove(path);
        } else {
            documents.put(path, copy(data));
        }
        for (Watch<?> watch : new ArrayList<>(watches)) {
            watch.refresh();
        }
    }

    synchronized <T> ListenerRegistration watch(Snapshotter<T> snapshotter, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(snapshotter, listener);
        watches.add(watch);
        watch.refresh();
        return watch;
    }

    /**
     * A deep, mutable copy: maps become HashMaps and lists ArrayLists, dates are copied and the
     * server timestamp becomes the time of the copy.
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        Object result = value;
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            result = map;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            result = list;
        } else if (value instanceof Date) {
            result = new Date(((Date) value).getTime());
        } else if (value == FieldValue.serverTimestamp()) {
            result = new Date();
        }
        return (T) result;
    }

    /**
     * The data file holds an object per collection path, each holding its documents by id. A
     * value written as {"date": "2018-06-14T18:00+0300"} is a date, a whole number a Long.
     */
    private void load() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream(DATA_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject collections = new JSONObject(bytes.toString("UTF-8"));
            for (Iterator<String> paths = collections.keys(); paths.hasNext(); ) {
                String collectionPath = paths.next();
                JSONObject collection = collections.getJSONObject(collectionPath);
                for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    documents.put(collectionPath + "/" + id, (Map<String, Object>) fromJson(collection.get(id)));
                }
            }
        } catch (IOException | JSONException | ParseException e) {
            throw new IllegalStateException("can't read " + DATA_FILE, e);
        }
    }

    private static Object fromJson(Object json) throws JSONException, ParseException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.length() == 1 && object.has("date")) {
                return new SimpleDateFormat(DATE_FORMAT).parse(object.getString("date"));
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        } else if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * What a listener sees: a document or the result of a query.
     */
    interface Snapshotter<T> {
        T snapshot();
    }

    private class Watch<T> implements ListenerRegistration {
        private final Snapshotter<T> snapshotter;
        private final EventListener<T> listener;
        private T last;
        private boolean removed;

        Watch(Snapshotter<T> snapshotter, EventListener<T> listener) {
            this.snapshotter = snapshotter;
            this.listener = listener;
        }

        /**
         * The state is read when the event is delivered, so no listener hears an older state
         * after a newer one.
         */
        void refresh() {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    T current = snapshotter.snapshot();
                    if (removed || (last != null && last.equals(current))) {
                        return;
                    }
                    last = current;
                    listener.onEvent(current, null);
                }
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                removed = true;
                watches.remove(this);
            }
        }
    }
}
