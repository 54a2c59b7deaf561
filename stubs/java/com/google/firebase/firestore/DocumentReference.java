// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One document path. Writes change the store at once and return completed Tasks; update() of a
 * missing document fails with NOT_FOUND, as in Firestore.
 */
public class DocumentReference {

    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        FirebaseFirestore.checkNotNull(collectionPath, "Provided collection path must not be null.");
        return new CollectionReference(firestore, FirebaseFirestore.collectionPath(path, collectionPath));
    }

    /**
     * The source is only checked for null and never used: every read comes from the in-memory
     * store, while Firestore with Source.CACHE reads only the local cache and with Source.SERVER
     * only the server.
     */
    public Task<DocumentSnapshot> get(Source source) {
        FirebaseFirestore.checkNotNull(source, "Provided Source must not be null.");
        synchronized (firestore.lock) {
            return Tasks.forResult(new DocumentSnapshot(path, firestore.read(path)));
        }
    }

    /** Replaces the document with data, a Map or a model object. */
    public Task<Void> set(Object data) {
        return set(data, SetOptions.OVERWRITE);
    }

    public Task<Void> set(Object data, SetOptions options) {
        FirebaseFirestore.checkNotNull(data, "Provided data must not be null.");
        FirebaseFirestore.checkNotNull(options, "Provided options must not be null.");
        Map<String, Object> fields = ClassMapper.serializeDocument(data);
        synchronized (firestore.lock) {
            Map<String, Object> previous = firestore.read(path);
            Map<String, Object> next = options.merge && previous != null
                    ? ClassMapper.deepCopy(previous) : new LinkedHashMap<>();
            List<Transform> transforms = new ArrayList<>();
            putFields(next, fields, new ArrayList<>(), options.merge, transforms);
            applyTransforms(next, previous, transforms);
            firestore.write(path, next);
        }
        // The write is already applied and the Task already successful when returned, whereas
        // Firestore completes a write's Task only once the server has acknowledged it.
        return Tasks.forResult(null);
    }

    /** Sets field (a dotted path) to value, and each further field/value pair. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 == 1) {
            throw new IllegalArgumentException("Missing value in call to update().  There must be an even number"
                    + " of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(FirebaseFirestore.checkNotNull(field, "Provided field path must not be null."), value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            Object name = moreFieldsAndValues[i];
            if (!(name instanceof String)) {
                throw new IllegalArgumentException("Excepted field name at argument position " + (i + 2)
                        + " but got " + name + " in call to update.  The arguments to update should alternate"
                        + " between field names and values");
            }
            data.put((String) name, moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    /** Sets each field (a dotted path) to its value; a map value replaces the whole field. */
    public Task<Void> update(Map<String, Object> data) {
        FirebaseFirestore.checkNotNull(data, "Provided update data must not be null.");
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = ClassMapper.serialize(entry.getValue());
            checkNoFieldValueInLists(value, false);
            updates.put(FirebaseFirestore.fieldPath(entry.getKey()), value);
        }
        synchronized (firestore.lock) {
            Map<String, Object> previous = firestore.read(path);
            if (previous == null) {
                // The exception here carries only a message, while Firestore's exception also
                // carries a code, NOT_FOUND in this case.
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
            }
            Map<String, Object> next = ClassMapper.deepCopy(previous);
            List<Transform> transforms = new ArrayList<>();
            for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
                List<String> fieldPath = update.getKey();
                Object value = update.getValue();
                if (value instanceof FieldValue) {
                    transforms.add(new Transform(fieldPath, (FieldValue) value));
                } else if (value instanceof Map) {
                    Map<String, Object> child = new LinkedHashMap<>();
                    setAt(next, fieldPath, child);
                    putFields(child, asFields(value), fieldPath, false, transforms);
                } else {
                    setAt(next, fieldPath, value);
                }
            }
            applyTransforms(next, previous, transforms);
            firestore.write(path, next);
        }
        return Tasks.forResult(null);
    }

    /** Deletes the document; its sub-collections stay, as in Firestore. */
    public Task<Void> delete() {
        synchronized (firestore.lock) {
            firestore.write(path, null);
        }
        return Tasks.forResult(null);
    }

    // Writing

    /** A FieldValue met in the written data, applied once the plain fields are in place. */
    private static final class Transform {
        final List<String> fieldPath;
        final FieldValue fieldValue;

        Transform(List<String> fieldPath, FieldValue fieldValue) {
            this.fieldPath = fieldPath;
            this.fieldValue = fieldValue;
        }
    }

    /**
     * Puts fields into target. With merge, a non-empty map goes into the map the field already
     * holds; without it, it replaces the field.
     */
    private static void putFields(Map<String, Object> target, Map<String, Object> fields, List<String> prefix,
                                  boolean merge, List<Transform> transforms) {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            List<String> fieldPath = new ArrayList<>(prefix);
            fieldPath.add(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof FieldValue) {
                transforms.add(new Transform(fieldPath, (FieldValue) value));
            } else if (value instanceof Map) {
                Map<String, Object> valueMap = asFields(value);
                Object existing = target.get(entry.getKey());
                Map<String, Object> child = merge && !valueMap.isEmpty() && existing instanceof Map
                        ? asFields(existing) : new LinkedHashMap<>();
                target.put(entry.getKey(), child);
                putFields(child, valueMap, fieldPath, merge, transforms);
            } else {
                checkNoFieldValueInLists(value, false);
                target.put(entry.getKey(), value);
            }
        }
    }

    private static void checkNoFieldValueInLists(Object value, boolean inList) {
        if (value instanceof FieldValue && inList) {
            throw new IllegalArgumentException("Invalid data. FieldValues are not currently supported inside arrays");
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                checkNoFieldValueInLists(element, true);
            }
        } else if (value instanceof Map) {
            for (Object element : ((Map<?, ?>) value).values()) {
                checkNoFieldValueInLists(element, inList);
            }
        }
    }

    /** Each FieldValue works on the value its field had before this write. */
    private static void applyTransforms(Map<String, Object> next, Map<String, Object> previous,
                                        List<Transform> transforms) {
        for (Transform transform : transforms) {
            Object before = previous;
            for (String name : transform.fieldPath) {
                before = before instanceof Map ? ((Map<?, ?>) before).get(name) : null;
            }
            setAt(next, transform.fieldPath, transform.fieldValue.apply(before));
        }
    }

    /** Sets the value at fieldPath, making (or replacing with) maps on the way. */
    private static void setAt(Map<String, Object> target, List<String> fieldPath, Object value) {
        Map<String, Object> map = target;
        for (String name : fieldPath.subList(0, fieldPath.size() - 1)) {
            Object child = map.get(name);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                map.put(name, child);
            }
            map = asFields(child);
        }
        map.put(fieldPath.get(fieldPath.size() - 1), value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asFields(Object map) {
        return (Map<String, Object>) map;
    }
}
