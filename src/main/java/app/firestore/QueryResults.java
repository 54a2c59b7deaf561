package app.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.List;

/**
 * Collects the items of a finished query for ListQueryListener.
 */
public final class QueryResults {

    private QueryResults() {
    }

    /**
     * Keys item with the id of the document it was read from and adds it to results.
     */
    @SuppressWarnings("unchecked")
    public static void setResultWithKey(DocumentSnapshot document, KeyedItem item, List results,
                                        Object element) {
        item.setKey(document.getId());
        results.add(element);
    }
}
