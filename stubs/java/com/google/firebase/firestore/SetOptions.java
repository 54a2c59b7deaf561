// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/** How set() treats the fields a document already has: replaced (the default) or merged. */
public final class SetOptions {

    static final SetOptions OVERWRITE = new SetOptions(false);
    private static final SetOptions MERGE_ALL_FIELDS = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** Writes only the given fields, nested maps field by field, and keeps every other field. */
    public static SetOptions merge() {
        return MERGE_ALL_FIELDS;
    }
}
