/*
 * Wraps Firestore and Cloud Storage access for the app. The static write helpers build a document
 * path through getDocumentRef and start an update, set, add or delete. They drop the returned
 * task, so callers get no result or error back. The instance fetch methods run one-shot reads and
 * hand results and errors to listener objects, each built with this handler and an integer code;
 * passing a listener key turns most of them into live snapshot listeners instead. Those
 * registrations are kept in the listeners map until removeListener stops them by the same key.
 * uploadFile chains a storage upload into a follow-up task, and the empty hook methods at the end
 * can be overridden by a subclass.
 */
package app.firestore;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.camera.PickupCheckoutHandler;


/**
 * Abstract with no abstract methods, so it is used through a subclass. Each instance keeps its own
 * listeners map, while the static helpers all share the single default Firestore instance.
 */
public abstract class FirestoreDataHandler {

    // WRITE FUNCTIONS

    public static void setLongField(String str, String id, int val, String fieldKey) {
        // Adds val to the field atomically on the server rather than overwriting it: a field
        // holding 5 with val 3 becomes 8, and a negative val subtracts. A missing field counts as
        // 0, but update fails when the document itself doesn't exist.
        getDocumentRef(str, id).update(fieldKey, FieldValue.increment(val));
    }

    public static void incrementUserField(String userId, String collectionName, String fieldName,
                                          String fieldKey) {
        // The path is users/userId/collectionName/fieldName, so fieldName is a document ID, not a
        // field. fieldKey inside that document goes up by exactly one per call, and concurrent
        // calls lose no counts because the increment is applied on the server.
        getDocumentRef("users", userId).collection(collectionName).document(fieldName)
                .update(fieldKey, FieldValue.increment(1));
    }

    public static void mergeUserMap(Map map, String userId, String collectionName,
                                    String fieldName) {
        // Set with merge creates the document if it is absent and only overwrites the keys present
        // in map, leaving the document's other fields untouched.
        getDocumentRef("users", userId).collection(collectionName).document(fieldName).set(map, SetOptions.merge());
    }

    public static void setWalletBalance(String id, int balance) {
        // Writes an absolute balance, unlike the increment helpers, so when two clients write
        // different balances the last update to land wins.
        getDocumentRef("wallets", id).update("balance", balance);
    }

    public static void setStringField(String str, String id, String key, String val) {
        // Like every update call in this class, this only changes an existing document at str/id
        // and fails rather than creating one.
        getDocumentRef(str, id).update(key, val);
    }

    public static void setBooleanField(String str, String id, String key, boolean val) {
        getDocumentRef(str, id).update(key, val);
    }

    public static void mergeDocument(Map map, String collectionName, String docId) {
        // Uses update rather than a merge set, so the document must already exist; update reads
        // map keys containing dots as nested field paths.
        getDocumentRef(collectionName, docId).update(map);
    }

    public static void mergeSubdocument(Map map, String docCollection, String docId,
                                        String subCollection, String subCollectionId) {
        // Path docCollection/docId/subCollection/subCollectionId; as with mergeDocument, only an
        // existing document is changed.
        getDocumentRef(docCollection, docId).collection(subCollection).document(subCollectionId).update(map);
    }

    public static void mergeNestedDocument(Map map, String docCollection, String docId,
                                           String subCollection, String subCollectionId, String subCollection2
            , String subCollectionId2) {
        getDocumentRef(docCollection, docId).collection(subCollection).document(subCollectionId)
                .collection(subCollection2).document(subCollectionId2).update(map);
    }

    public static void mergeVariantDocument(HashMap map, String docCollection, String docId,
                                            String subCollection, String subCollectionId, String subCollection2
            , String subCollectionId3) {

        // After a fixed first document ID the parameters fill the path in order, ending in the
        // "variants" subcollection:
        // docCollection/Benin/docId/subCollection/subCollectionId/subCollection2/variants/subCollectionId3.
        getDocumentRef(docCollection, "Benin").collection(docId).document(subCollection).collection(subCollectionId)
                .document(subCollection2).collection("variants").document(subCollectionId3).update(map);
    }

    public static void saveObject(KeyedItem object, String str, String str2, String str3) {
        // add generates a new random document ID under str/str2/str3 on every call, so saving the
        // same object twice creates two documents.
        getDocumentRef(str, str2).collection(str3).add(object);
    }

    public static void setDocument(Object object, String str, String docId) {
        // A merge set creates or updates str/docId, writing the object's mapped fields without
        // removing fields the object lacks.
        getDocumentRef(str, docId).set(object, SetOptions.merge());
    }

    public static void setSubdocument(Object object, String collectionName, String docId,
                                      String subCollection, String subField) {
        // A plain set without merge replaces the whole subdocument, so any stored field that is
        // absent from object is deleted.
        getDocumentRef(collectionName, docId).collection(subCollection).document(subField).set(object);
    }

    public static void setNestedObject(Object object, String collectionName, String docId,
                                       String subCollection, String subField, String subCollection2) {
        // add creates an auto-ID document in the second-level subcollection; unlike
        // setNestedDocument, the caller doesn't choose the ID.
        getDocumentRef(collectionName, docId).collection(subCollection).document(subField)
                .collection(subCollection2).add(object);
    }

    public static void setNestedDocument(Object object, String collectionName, String docId,
                                         String subCollectionName, String subCollectionId, String subCollectionName2
            , String subCollectionId2) {

        // Replaces the document at this fixed two-level path completely, because set is called
        // without merge.
        getDocumentRef(collectionName, docId).collection(subCollectionName).document(subCollectionId)
                .collection(subCollectionName2).document(subCollectionId2).set(object);
    }

    public static void deleteSubdocument(String collection, String mainDocId,
                                         String subCollection, String subDocId) {

        // Deleting a document leaves its own subcollections in place, because Firestore does not
        // cascade deletes. Deleting a document that doesn't exist also completes without error.
        getDocumentRef(collection, mainDocId).collection(subCollection).document(subDocId).delete();
    }

    public static void deleteVariant(String docCollection, String docId, String subCollection,
                                     String subCollectionId, String subCollection2,
                                     String subCollectionId3) {

        // Uses the same fixed Benin path as mergeVariantDocument, so both calls need identical
        // arguments to reach the same variant.
        getDocumentRef(docCollection, "Benin").collection(docId).document(subCollection).collection(subCollectionId)
                .document(subCollection2).collection("variants").document(subCollectionId3).delete();
    }

    public static void deleteNestedDocument(String collection, String mainDocId,
                                            String subCollection, String subDocId,
                                            String subCollection2, String subDocId2) {

        getDocumentRef(collection, mainDocId).collection(subCollection).document(subDocId)
                .collection(subCollection2).document(subDocId2).delete();
    }

    // FETCH FUNCTIONS

    public final void fetchDocument(Class itemClass, String str, String docId) {
        // mapFetchMode(3) always returns DEFAULT. Every fetch here uses that source, except
        // fetchSubcollection, which passes its direction through.
        Source source = mapFetchMode(3);

        // A missing document still goes to the success listener, as a snapshot whose exists() is
        // false. Only errors, such as being offline with nothing cached, go to the failure
        // listener.
        getDocumentRef(str, docId).get(source)
                .addOnSuccessListener(new SuccessListener(0, this, itemClass))
                .addOnFailureListener(new FailureListener(this, 6));
    }

    public final void fetchSubdocument(Class itemClass, String str, String docId, String subCollection,
                                       String subDocId) {
        Source source = mapFetchMode(3);

        // Reads the two-level path str/docId/subCollection/subDocId and behaves like fetchDocument
        // otherwise, with listener codes 1 and 13.
        getDocumentRef(str, docId).collection(subCollection).document(subDocId).get(source)
                .addOnSuccessListener(new SuccessListener(1, this, itemClass))
                .addOnFailureListener(new FailureListener(this, 13));
    }

    public final void fetchCollection(Class itemClass, String str, String queryKey, String queryVal,
                                      String sortBy, int direction, String listenerKey) {
        // A non-null listenerKey turns the call into a live listener and passes direction on as
        // listenCollection's queryMode. None of the one-shot branches below run in that case.
        if (listenerKey != null) {
            listenCollection(itemClass, str, queryKey, queryVal, sortBy, direction, listenerKey);
        } else {
            // The source is fixed at DEFAULT. Here direction only picks the query shape; it never
            // selects SERVER or CACHE.
            Source source = mapFetchMode(3);

            // Directions 1 and 2 build the same equality query and differ only in the codes given
            // to the listeners. Any other value, 0 included, drops the filter and ignores queryKey
            // and queryVal.
            if (direction == 1) {
                if (sortBy != null) {
                    // When queryKey differs from sortBy, Firestore needs a composite index for
                    // this filter-plus-order query and fails without one. A complete listener also
                    // runs on failure, so an error reaches both the ListQueryListener and the
                    // FailureListener.
                    getCollection(str).whereEqualTo(queryKey, queryVal)
                            .orderBy(sortBy, Query.Direction.ASCENDING).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 6))
                            .addOnFailureListener(new FailureListener(this, 8));
                } else {
                    getCollection(str).whereEqualTo(queryKey, queryVal).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 8))
                            .addOnFailureListener(new FailureListener(this, 9));
                }
            } else if (direction == 2) {
                if (sortBy != null) {
                    getCollection(str).whereEqualTo(queryKey, queryVal)
                            .orderBy(sortBy, Query.Direction.ASCENDING).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 9))
                            .addOnFailureListener(new FailureListener(this, 10));
                } else {
                    getCollection(str).whereEqualTo(queryKey, queryVal).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 10))
                            .addOnFailureListener(new FailureListener(this, 11));
                }
            } else if (sortBy != null) {
                // Firestore's orderBy only returns documents that have the field, so documents
                // lacking sortBy are missing from this result.
                getCollection(str).orderBy(sortBy, Query.Direction.ASCENDING).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 11))
                        .addOnFailureListener(new FailureListener(this, 12));
            } else {
                // Reads every document in the collection in one request, with no limit.
                getCollection(str).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 7))
                        .addOnFailureListener(new FailureListener(this, 7));
            }
        }
    }

    public final void fetchLimitedSubcollection(Class itemClass, String docCollection, String docId, String subColl,
                                                String sortBy, String listenerKey, int limit) {
        // In listening mode the limit is not passed on, so the live listener covers the whole
        // subcollection. The null field and value given to listenDocument are not read there.
        if (listenerKey != null) {
            listenDocument(itemClass, docCollection, docId, subColl, null, null, sortBy, listenerKey);
        } else {
            Source source = mapFetchMode(3);
            if (sortBy != null) {
                // The limit applies after ordering: with limit 5, the five documents with the
                // lowest sortBy values come back. The unordered branch below instead returns the
                // first limit documents by document ID.
                getDocumentRef(docCollection, docId).collection(subColl)
                        .orderBy(sortBy, Query.Direction.ASCENDING).limit(limit).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 5))
                        .addOnFailureListener(new FailureListener(this, 5));
            } else {
                getDocumentRef(docCollection, docId).collection(subColl).limit(limit).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 1))
                        .addOnFailureListener(new FailureListener(this, 0));
            }
        }
    }

    public final void fetchNestedDocument(Class itemClass, String collection, String mainDocId,
                                          String subColl, String subDocId, String subColl2, String subDocId2) {
        Source source = mapFetchMode(3);

        // Always reads the six-segment path and treats a missing document as fetchDocument does.
        getDocumentRef(collection, mainDocId).collection(subColl).document(subDocId).collection(subColl2)
                .document(subDocId2).get(source)
                .addOnSuccessListener(new SuccessListener(2, this, itemClass))
                .addOnFailureListener(new FailureListener(this, 9));
    }

    public final void fetchNestedCollection(Class itemClass, String str, String str2, String str3,
                                            String str4, String str5, String str6, String str7, String str8,
                                            int i, String listenerKey) {
        // Arguments are passed through in order, so addNestedListener uses str4 as the document ID
        // and str5 as the collection, matching the path built in the one-shot branches below.
        if (listenerKey != null) {
            addNestedListener(itemClass, str, str2, str3, str4, str5, str6, str7, str8, i, listenerKey);
        } else {
            // The one-shot path is str/str2/str3/str4/str5, filtered by str6 == str7 in modes 1
            // and 2 and ordered by str8 when it is given. Here i only picks the shape; the source
            // stays DEFAULT.
            Source source = mapFetchMode(3);
            if (i == 1) {
                if (str8 != null) {
                    getDocumentRef(str, str2).collection(str3).document(str4)
                            .collection(str5).whereEqualTo(str6, str7)
                            .orderBy(str8, Query.Direction.ASCENDING).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 24))
                            .addOnFailureListener(new FailureListener(this, 27));
                } else {
                    getDocumentRef(str, str2).collection(str3).document(str4)
                            .collection(str5).whereEqualTo(str6, str7).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 26))
                            .addOnFailureListener(new FailureListener(this, 28));
                }
            } else if (i == 2) {
                if (str8 != null) {
                    getDocumentRef(str, str2).collection(str3).document(str4)
                            .collection(str5).whereEqualTo(str6, str7)
                            .orderBy(str8, Query.Direction.ASCENDING).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 27))
                            .addOnFailureListener(new FailureListener(this, 29));
                } else {
                    getDocumentRef(str, str2).collection(str3).document(str4)
                            .collection(str5).whereEqualTo(str6, str7).get(source)
                            .addOnCompleteListener(new ListQueryListener(this, itemClass, 28))
                            .addOnFailureListener(new FailureListener(this, 0));
                }
            } else if (str8 != null) {
                getDocumentRef(str, str2).collection(str3).document(str4)
                        .collection(str5).orderBy(str8, Query.Direction.ASCENDING).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 29))
                        .addOnFailureListener(new FailureListener(this, 1));
            } else {
                getDocumentRef(str, str2).collection(str3).document(str4)
                        .collection(str5).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 25))
                        .addOnFailureListener(new FailureListener(this, 26));
            }
        }
    }

    public final void fetchOrders(String str, String str2) {

        Source source = mapFetchMode(3);

        // With no orderBy, Firestore returns documents in document ID order, so limit(2) gives the
        // two orders with the lowest IDs, not the newest two.
        getDocumentRef("users", str).collection("business").document(str2).collection("orders")
                .limit(2).get(source)
                .addOnCompleteListener(new ListQueryListener(this, Order.class, 9))
                .addOnFailureListener(new FailureListener(this, 11));
    }

    public final void searchItems(String userId, String businessId,
                                  String str, int i) {

        Source source = mapFetchMode(3);

        // Modes 1 and 2 order by a null field name, which orderBy rejects with a
        // NullPointerException.
        if (i == 1) {
            getDocumentRef("users", userId).collection("business").document(businessId).collection("items")
                    .orderBy((String) null);
            throw null;
        }
        if (i == 2) {
            getDocumentRef("users", userId).collection("business").document(businessId).collection("items")
                    .orderBy((String) null);
            throw null;
        }

        // Only reached for modes other than 1 and 2. Ordering by nameLower also leaves out items
        // lacking that field, even when str is null.
        Query query = getDocumentRef("users", userId).collection("business").document(businessId)
                .collection("items").orderBy("nameLower", Query.Direction.ASCENDING);
        // Example: str "app" makes the range run from "app" to "app" followed by that high
        // character. So "apple" and "apps" match, but "apq" and "App" don't, because the
        // comparison is by code point.
        if (str != null) {
            // Prefix search: start at the text and end at the text followed by "\uf8ff"
            query = query.startAt(str).endAt(str + "\uf8ff");
        }
        query.get(source)
                .addOnCompleteListener(new ListQueryListener(this, VendorItem.class, 14))
                .addOnFailureListener(new FailureListener(this, 17));
    }

    public final void fetchVariants(String str, String str2, String str3, String str4, String str5,
                                    String str6, String str7, String str8) {
        // str8 is the listener key here. str to str6 build the path
        // str/str2/str3/str4/str5/str6/variants, and str7 is the optional sort field.
        if (str8 != null) {
            ListenerRegistration listener = str7 != null
                    ? getDocumentRef(str, str2).collection(str3).document(str4).collection(str5)
                    .document(str6).collection("variants").orderBy(str7, Query.Direction.ASCENDING)
                    .addSnapshotListener(new ListenCallback(this, Edible.class, 22))
                    : getDocumentRef(str, str2).collection(str3).document(str4)
                    .collection(str5).document(str6).collection("variants")
                    .addSnapshotListener(new ListenCallback(this, Edible.class, 23));
            // put overwrites any earlier entry under str8, and only removeListener calls remove()
            // on a stored registration.
            listeners.put(str8, listener);
        } else {
            Source source = mapFetchMode(3);
            if (str7 != null) {
                getDocumentRef(str, str2).collection(str3).document(str4).collection(str5)
                        .document(str6).collection("variants").orderBy(str7, Query.Direction.ASCENDING).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, Edible.class, 5))
                        .addOnFailureListener(new FailureListener(this, 7));
            } else {
                getDocumentRef(str, str2).collection(str3).document(str4)
                        .collection(str5).document(str6).collection("variants").get(source)
                        .addOnCompleteListener(new ListQueryListener(this, Edible.class, 1))
                        .addOnFailureListener(new FailureListener(this, 2));
            }
        }
    }

    public final void listenCategoryItems(String str, String str2, String str3, DocumentSnapshot cursor) {
        // Returns pages of at most ten items in one category, newest createdAt first. The category
        // equality together with the createdAt order needs a composite index.
        Query query = getDocumentRef("users", str).collection("business").document(str2)
                .collection("items").whereEqualTo("category", str3)
                .orderBy("createdAt", Query.Direction.DESCENDING).limit(10);
        // Stopping the previous "items" listener first matters because put alone would drop its
        // registration from the map while it kept delivering snapshots. With this step, only one
        // page is listened to at a time.
        removeListener("items");
        // With a cursor the page starts right after that snapshot, so passing the last document of
        // the previous page yields the next ten. A null cursor restarts from the newest item.
        ListenerRegistration listener = (cursor != null ? query.startAfter(cursor) : query)
                .addSnapshotListener(new ListenCallback(this, VendorItem.class, 24));
        listeners.put("items", listener);
    }

    public final void fetchApprovedListings(String str, DocumentSnapshot cursor) {
        Source source = mapFetchMode(3);
        // Returns seven approved listings per page, newest first. The caller pages by passing the
        // last snapshot of the previous result as the cursor, as with listenCategoryItems, but
        // this is a one-shot read rather than a listener.
        Query query = getDocumentRef("users", str).collection("listings")
                .whereEqualTo("status", "Approved").orderBy("createdAt", Query.Direction.DESCENDING).limit(7);

        (cursor != null ? query.startAfter(cursor) : query).get(source)
                .addOnCompleteListener(new ListQueryListener(this, MarketplaceItem.class, 6))
                .addOnFailureListener(new FailureListener(this, 8));
    }

    public final void fetchSubcollection(Class itemClass, String mainCollection, String docId,
                                         String subColl, String subColl2, String subDocId2, String sortBy,
                                         int direction, String listenerKey) {
        if (listenerKey != null) {
            // subColl2 and subDocId2 become listenDocument's field1 and value, which it never
            // reads. The listener therefore covers all of subColl, with only the optional sort.
            listenDocument(itemClass, mainCollection, docId, subColl, subColl2, subDocId2, sortBy, listenerKey);
        } else {
            // Unlike the other fetches, direction sets the source here. A direction of 1 reads
            // only from the server, 2 only from the local cache, and 0 throws in mapFetchMode
            // before any query is built.
            Source source = mapFetchMode(direction);
            // Both one-shot branches read only mainCollection/docId/subColl; subColl2 and
            // subDocId2 play no part in them.
            if (sortBy != null) {
                getDocumentRef(mainCollection, docId).collection(subColl)
                        .orderBy(sortBy, Query.Direction.ASCENDING).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 23))
                        .addOnFailureListener(new FailureListener(this, 25));
            } else {
                getDocumentRef(mainCollection, docId).collection(subColl).get(source)
                        .addOnCompleteListener(new ListQueryListener(this, itemClass, 19))
                        .addOnFailureListener(new FailureListener(this, 20));
            }
        }
    }

    // LISTEN FUNCTIONS
    public final HashMap listeners = new HashMap();

    /**
     * The path is collection/mainDocId/subColl/subColl2/subDocId2: subColl2 is used as a document
     * ID and subDocId2 as a collection name.
     */
    public final void addNestedListener(Class itemClass, String collection, String mainDocId,
                                        String subColl, String subColl2, String subDocId2,
                                        String field1, String value,
                                        String orderBy, int queryMode, String listenerKey) {

        ListenerRegistration listener;

        // Modes 1 and 2 build identical filtered queries and differ only in the ListenCallback
        // codes, 0 and 1 versus 2 and 3. Any other mode listens to the whole collection, ordered
        // when orderBy is given.
        if (queryMode == 1) {
            if (orderBy != null) {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .whereEqualTo(field1, value).orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 0));

            } else {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .whereEqualTo(field1, value)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 1));
            }
        } else if (queryMode == 2) {
            if (orderBy != null) {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .whereEqualTo(field1, value)
                        .orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 2));
            } else {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .whereEqualTo(field1, value).addSnapshotListener(new ListenCallback(this, itemClass, 3));

            }
        } else {

            if (orderBy != null) {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 4));
            } else {
                listener = getDocumentRef(collection, mainDocId).collection(subColl).document(subColl2)
                        .collection(subDocId2)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 5));

            }
        }
        // Storing the registration under listenerKey lets removeListener stop it later. An
        // existing entry under the same key is overwritten, not removed.
        listeners.put(listenerKey, listener);
    }

    /**
     * queryMode matches fetchCollection's direction. Modes 1 and 2 filter on field1 == value and
     * differ only in callback codes 12 to 15; any other value listens to the whole collection with
     * codes 16 and 17.
     */
    public final void listenCollection(Class itemClass, String collection, String field1,
                                       String value, String orderBy, int queryMode, String listenerKey) {

        ListenerRegistration listener;

        if (queryMode == 1) {
            if (orderBy != null) {
                listener = getCollection(collection).whereEqualTo(field1, value)
                        .orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 12));

            } else {
                listener = getCollection(collection).whereEqualTo(field1, value)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 13));
            }
        } else if (queryMode == 2) {
            if (orderBy != null) {
                listener = getCollection(collection).whereEqualTo(field1, value)
                        .orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 14));

            } else {
                listener = getCollection(collection).whereEqualTo(field1, value)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 15));
            }
        } else {

            if (orderBy != null) {
                listener = getCollection(collection).orderBy(orderBy, Query.Direction.ASCENDING)
                        .addSnapshotListener(new ListenCallback(this, itemClass, 16));
            } else {
                listener = getCollection(collection).addSnapshotListener(new ListenCallback(this, itemClass, 17));
            }
        }

        listeners.put(listenerKey, listener);
    }

    /**
     * field1 and value are accepted but never read. The listener covers all of
     * collection/mainDocId/subColl, ordered ascending by orderBy when one is given.
     */
    public final void listenDocument(Class itemClass, String collection, String mainDocId, String subColl,
                                     String field1, String value, String orderBy, String listenerKey) {

        ListenerRegistration listener;

        if (orderBy != null) {
            listener = getDocumentRef(collection, mainDocId).collection(subColl)
                    .orderBy(orderBy, Query.Direction.ASCENDING)
                    .addSnapshotListener(new ListenCallback(this, itemClass, 10));
        } else {
            listener = getDocumentRef(collection, mainDocId).collection(subColl)
                    .addSnapshotListener(new ListenCallback(this, itemClass, 11));

        }

        listeners.put(listenerKey, listener);
    }


    // REMOVE LISTENER
    public final void removeListener(String key) {
        // The map is raw, so this cast relies on the listen methods being the only writers, each
        // storing a ListenerRegistration.
        ListenerRegistration listener = (ListenerRegistration) listeners.get(key);

        // A key that is unknown or already removed does nothing. Removing the map entry after
        // remove() lets the same key be reused for a new listener.
        if (listener != null) {
            listener.remove();
            listeners.remove(key);
        }
    }

    // FILE UPLOAD
    public final void uploadFile(Uri uri, String folder, String uid) {
        // Build the reference to folder/uid inside the default app's bucket
        String location = folder + "/" + uid;
        // Example: folder "avatars" and uid "abc" give the object path avatars/abc in the default
        // app's bucket. A later upload to the same path overwrites the stored object.
        StorageReference ref = FirebaseStorage.getInstance().getReference(location);

        // Start the upload
        UploadTask uploadTask = ref.putFile(uri);

        // continueWithTask runs the PickupCheckoutHandler continuation once the upload finishes,
        // whether it succeeded or failed. DownloadUrlListener observes the task that continuation
        // returns, not the upload task itself.
        uploadTask.continueWithTask((Continuation) new PickupCheckoutHandler(18, this, ref)).addOnCompleteListener(new DownloadUrlListener(this));

        UploadProgressLogger progressLogger = new UploadProgressLogger(this);
        // The progress and pause listeners are attached to the upload task rather than the
        // continuation, so they track the upload's own transfer and pauses.
        uploadTask.addOnProgressListener(progressLogger);
        UploadPauseListener stateListener = new UploadPauseListener();
        uploadTask.addOnPausedListener(stateListener);
    }

    // QUERY THE DATABASE
    // Returns the default Firestore instance, creating it on first use
    public static FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public static CollectionReference getCollection(String str) {
        return getFirestore().collection(str);
    }

    public static DocumentReference getDocumentRef(String str, String docId) {
        // document() rejects a null docId with an exception, so every helper above fails at once
        // on a null ID, before any request is sent.
        return getFirestore().collection(str).document(docId);
    }

    // MAP ENUM VALUE TO THE CORRESPONDING FIRESTORE FETCH MODE

    public static Source mapFetchMode(int i) {
        // Maps a 1-based mode to a fetch source: 1 gives SERVER, 2 gives CACHE, and 3 or any other
        // value gives DEFAULT, including negatives. 0 is rejected with a NullPointerException from
        // throw null.
        if (i == 0) {
            throw null;
        }
        // Subtracting one puts SERVER and CACHE at cases 0 and 1. DEFAULT tries the server and
        // falls back to the cache when offline, SERVER fails without a connection, and CACHE fails
        // when the data isn't cached locally.
        switch (i - 1) {
            case 0:
                return Source.SERVER;
            case 1:
                return Source.CACHE;
            default:
                return Source.DEFAULT;
        }
    }

    // RESPOND TO DATABASE OPERATIONS
    public void onItemLoaded(KeyedItem item) {

    }

    /**
     * Empty by default, like the other hooks, so a subclass overrides only the callbacks it needs.
     */
    public void onQueryResult(QueryDocumentSnapshot snap) {

    }

    public void onListLoaded(ArrayList list) {

    }

    public void onError(Exception e) {
        // String.valueOf turns a null message into the text "null" instead of throwing. A debug
        // log is the only handling unless a subclass overrides this method.
        Log.d("DataHandler", String.valueOf(e.getMessage()));
    }

    public void onItemAdded(KeyedItem item) {

    }

    public void onItemChanged(KeyedItem item) {

    }

    public void onItemRemoved(KeyedItem item) {

    }

    public void onKeyReceived(String key) {

    }
}
