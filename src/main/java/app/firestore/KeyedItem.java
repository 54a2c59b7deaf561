package app.firestore;

/**
 * A Firestore model that takes its document id after conversion: the loaders call setKey with
 * the id of the document the object was read from.
 */
public interface KeyedItem {

    void setKey(String key);
}
