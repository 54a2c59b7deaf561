package app.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Hands one change of a live query to the handler for ListenCallback: the item is keyed with the
 * id of its document, then delivered as added, changed or removed.
 */
public final class RestaurantsLoadCallback {

    private RestaurantsLoadCallback() {
    }

    public static void dispatchAdded(DocumentSnapshot document, KeyedItem item,
                                     FirestoreDataHandler handler, KeyedItem delivered) {
        item.setKey(document.getId());
        handler.onItemAdded(delivered);
    }

    public static void dispatchChanged(DocumentSnapshot document, KeyedItem item,
                                       FirestoreDataHandler handler, KeyedItem delivered) {
        item.setKey(document.getId());
        handler.onItemChanged(delivered);
    }

    public static void dispatchRemoved(DocumentSnapshot document, KeyedItem item,
                                       FirestoreDataHandler handler, KeyedItem delivered) {
        item.setKey(document.getId());
        handler.onItemRemoved(delivered);
    }
}
