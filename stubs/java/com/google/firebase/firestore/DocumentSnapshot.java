// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import java.util.Map;

/** The data of one document as it was when read; data is null when the document did not exist. */
public class DocumentSnapshot {

    final String path;
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the document's fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : ClassMapper.deepCopy(data);
    }

    public String getId() {
        return FirebaseFirestore.lastSegment(path);
    }

    /**
     * A new valueType object filled from the document's fields through its setters and fields, or
     * null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        FirebaseFirestore.checkNotNull(valueType, "Provided POJO type must not be null.");
        if (data == null) {
            return null;
        }
        return ClassMapper.convertToCustomClass(data, valueType);
    }
}
