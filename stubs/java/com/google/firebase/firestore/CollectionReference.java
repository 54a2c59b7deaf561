// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/** A collection; as a Query it holds all of its documents, ordered by id. */
public class CollectionReference extends Query {

    private static final String AUTO_ID_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        FirebaseFirestore.checkNotNull(documentPath, "Provided document path must not be null.");
        return new DocumentReference(firestore, FirebaseFirestore.documentPath(collectionPath, documentPath));
    }

    /** Writes data as a new document with a generated 20-character id. */
    public Task<DocumentReference> add(Object data) {
        FirebaseFirestore.checkNotNull(data, "Provided data must not be null.");
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_ALPHABET.charAt(random.nextInt(AUTO_ID_ALPHABET.length())));
        }
        DocumentReference reference = document(id.toString());
        reference.set(data);
        return Tasks.forResult(reference);
    }
}
