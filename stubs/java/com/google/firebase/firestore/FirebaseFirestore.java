// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory Firestore: documents by path, with sub-collections, queries, merged and incremented
 * writes and snapshot listeners. The state lives in the one default instance of the process.
 * Results reach the caller through completed Tasks, whose listeners run on the main looper, and
 * snapshot events are posted to the main looper too, as Firestore does.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore defaultInstance;

    /** Guards documents and listeners; writes may come from any thread. */
    final Object lock = new Object();

    /** Data of each document by its full path ("users/u1/business/b1"); stored maps are never changed. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private final List<QueryListener> listeners = new ArrayList<>();

    FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new FirebaseFirestore();
        }
        return defaultInstance;
    }

    public CollectionReference collection(String collectionPath) {
        checkNotNull(collectionPath, "Provided collection path must not be null.");
        return new CollectionReference(this, collectionPath(null, collectionPath));
    }

    // Store

    /** The data of the document at path, or null when there is none. Call with lock held. */
    Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** Stores data (null deletes) and tells the listeners whose results changed. Call with lock held. */
    void write(String path, Map<String, Object> data) {
        if (data == null) {
            documents.remove(path);
        } else {
            documents.put(path, data);
        }
        for (QueryListener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }

    /** The documents directly in the collection at collectionPath. Call with lock held. */
    List<QueryDocumentSnapshot> documentsIn(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (collectionPath.equals(parentPath(entry.getKey()))) {
                result.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> eventListener) {
        synchronized (lock) {
            QueryListener listener = new QueryListener(query, eventListener);
            listeners.add(listener);
            List<QueryDocumentSnapshot> initial = query.run();
            listener.results = initial;
            // The first snapshot holds every result as ADDED, even when there are none.
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : initial) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            }
            listener.post(new QuerySnapshot(initial, changes));
            return listener;
        }
    }

    /** One snapshot listener: it keeps the results it last reported and reports what changed. */
    private final class QueryListener implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> eventListener;
        List<QueryDocumentSnapshot> results;
        volatile boolean removed;

        QueryListener(Query query, EventListener<QuerySnapshot> eventListener) {
            this.query = query;
            this.eventListener = eventListener;
        }

        /** Reruns the query after a write; fires only when documents were added, changed or removed. */
        void update() {
            List<QueryDocumentSnapshot> next = query.run();
            Map<String, QueryDocumentSnapshot> before = byPath(results);
            Map<String, QueryDocumentSnapshot> after = byPath(next);
            // Firestore orders the changes: removals, then additions, then modifications.
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : results) {
                if (!after.containsKey(document.path)) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
                }
            }
            for (QueryDocumentSnapshot document : next) {
                if (!before.containsKey(document.path)) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                }
            }
            for (QueryDocumentSnapshot document : next) {
                QueryDocumentSnapshot old = before.get(document.path);
                if (old != null && !old.data.equals(document.data)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            results = next;
            if (!changes.isEmpty()) {
                post(new QuerySnapshot(next, changes));
            }
        }

        void post(QuerySnapshot snapshot) {
            TaskExecutors.MAIN_THREAD.execute(() -> {
                if (!removed) {
                    eventListener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (lock) {
                listeners.remove(this);
            }
        }
    }

    private static Map<String, QueryDocumentSnapshot> byPath(List<QueryDocumentSnapshot> documents) {
        Map<String, QueryDocumentSnapshot> map = new LinkedHashMap<>();
        for (QueryDocumentSnapshot document : documents) {
            map.put(document.path, document);
        }
        return map;
    }

    // Paths

    /** Appends child (one or more segments) to parent and checks that it names a collection. */
    static String collectionPath(String parent, String child) {
        String path = join(parent, child);
        int count = segments(path).size();
        if (count % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have"
                    + " an odd number of segments, but " + path + " has " + count);
        }
        return path;
    }

    /** Appends child (one or more segments) to parent and checks that it names a document. */
    static String documentPath(String parent, String child) {
        String path = join(parent, child);
        int count = segments(path).size();
        if (count % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have"
                    + " an even number of segments, but " + path + " has " + count);
        }
        return path;
    }

    private static String join(String parent, String child) {
        if (child.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + child + "). Paths must not contain // in them.");
        }
        List<String> all = new ArrayList<>();
        if (parent != null) {
            all.addAll(segments(parent));
        }
        all.addAll(segments(child));
        return String.join("/", all);
    }

    private static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static String parentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** Splits a dotted field path ("address.city") into its field names. */
    static List<String> fieldPath(String field) {
        checkNotNull(field, "Provided field path must not be null.");
        if (field.isEmpty() || field.startsWith(".") || field.endsWith(".") || field.contains("..")) {
            throw new IllegalArgumentException("Invalid field path (" + field + "). Paths must not be empty,"
                    + " begin with '.', end with '.', or contain '..'");
        }
        return Arrays.asList(field.split("\\."));
    }

    static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
