// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/** One document that entered, changed in or left the results of a listened query. */
public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change; for REMOVED, as it was before it left the results. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
