/*
 * Turns Firestore query snapshot events into per-item callbacks on a FirestoreDataHandler.
 * onEvent() casts the event value to a QuerySnapshot, reports any exception through onError, and
 * otherwise walks getDocumentChanges() in order, converting each document to modelClass and
 * dispatching it by change type. For kind values 0 to 23 the dispatch goes through the static
 * RestaurantsLoadCallback helpers, which receive the document, the item and the handler. For 24
 * and any other kind, the item is keyed with the document ID, passed straight to onItemAdded,
 * onItemChanged or onItemRemoved, and the batch ends with one onQueryResult call. The only state
 * is the three final fields set at construction, so one instance serves any number of events.
 */
package app.firestore;

import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestoreException;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Instances are passed where an EventListener is expected. Each event carries a QuerySnapshot or
 * a FirebaseFirestoreException. The changes in a QuerySnapshot are converted to modelClass
 * instances, which must be KeyedItem, and forwarded to a FirestoreDataHandler.
 */
public final class ListenCallback implements EventListener {
    /**
     * Picks which of the two dispatch paths onEvent() uses. Values 0 to 23 use the helper path,
     * and 24 or any other value, negative or larger, uses the keyed path that ends with
     * onQueryResult. Because the field is final, one instance always takes the same path.
     */
    public final int kind;
    /**
     * Receives onError on every path. On kind 24 and default it also receives the item callbacks
     * and onQueryResult directly. On kinds 0 to 23 the success path hands it to the
     * RestaurantsLoadCallback helpers instead of calling it here.
     */
    public final FirestoreDataHandler handler;
    /**
     * Target type for every toObject call. Each converted value is cast to KeyedItem, so this
     * class has to be a KeyedItem type that Firestore can map document fields onto.
     */
    public final Class modelClass;

    /**
     * kind is fixed for the lifetime of the callback and only selects a branch in onEvent();
     * handler and modelClass are shared by every branch. Every branch calls onError on handler when
     * an error arrives, so handler must be non-null.
     */
    public ListenCallback(FirestoreDataHandler handler, Class modelClass, int kind) {
        // None of the arguments is checked here. A null handler is accepted and fails only later,
        // when onEvent reaches a call on it.
        this.kind = kind;
        this.handler = handler;
        this.modelClass = modelClass;
    }

    /**
     * The listener is implemented with the raw EventListener type, so the event value arrives as
     * Object and is cast per case. Firestore passes either a value or an exception, and the code
     * reads the exception first to choose the path.
     */
    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException ex) {
        // This local shadows the field and is assigned from it in each case before use, so within
        // one event it holds the same handler that this.handler does.
        FirestoreDataHandler handler;
        // document of the last change in the batch, or null when there were no changes
        QueryDocumentSnapshot lastDocument = null;

        // Example: kind 7 takes case 7 and the helper dispatch. Kind 24 runs the keyed loop with
        // onQueryResult. Kind 25 or -1 falls to default, which behaves exactly like 24.
        switch (kind) {
            case 0: {
                // The cast runs before ex is checked, so obj must be null or a QuerySnapshot even when an
                // error is reported. Any other type throws ClassCastException before onError is
                // reached.
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                // The handler is read once per event, and this one reference is used for the error
                // callback and for every helper call in the loop.
                handler = this.handler;
                // On error the changes are not read at all, and the handler sees only onError for
                // this event. Processing then returns; the listener itself stays the same object
                // and handles later calls to onEvent() normally.
                if (ex != null) {
                    // The warning, with its stack trace, is written before onError is called, so
                    // it is logged even if the handler's onError throws.
                    Log.w("DataHandler", "listen:error", ex);
                    // This is the only handler call on the error path. No change is converted and
                    // no dispatch helper runs for this event.
                    handler.onError(ex);
                }
                else {
                    // With ex null, snapshot is dereferenced here, so obj must be non-null on the
                    // success path. Changes are dispatched one at a time in the order getDocumentChanges() yields
                    // them, so adds, changes and removes reach the handler interleaved in that
                    // order.
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        // The change type is taken by ordinal (ADDED, MODIFIED, REMOVED). A 0 dispatches an add, 1 a
                        // change and 2 a removal; any other value is skipped without converting
                        // the document or calling the handler.
                        int changeType = change.getType().ordinal();
                        // The document is fetched for every change, but it is converted only
                        // inside a matched branch below.
                        QueryDocumentSnapshot document = change.getDocument();
                        // An ADDED change (ordinal 0) is the only one matched by this first test.
                        if (changeType == 0) {
                            // Conversion happens only inside a matched branch, so a skipped change
                            // type never calls toObject(modelClass). The result must be a KeyedItem or
                            // the cast throws.
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            // The same item reference is passed as both the second and the fourth
                            // argument, together with the document and handler. What each argument
                            // is used for is decided inside RestaurantsLoadCallback, not here.
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            // Example: a REMOVED change has ordinal 2, so it fails the first test,
                            // passes changeType != 1, and lands here.
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                // A removed document is still converted to modelClass before
                                // dispatch, so its last known data must still map to a KeyedItem.
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            // Only MODIFIED (ordinal 1) reaches this else, because 0 was matched
                            // first and every other value took the branch above.
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                // Every case ends with return rather than break, so no case falls through into the
                // next one and nothing after the switch runs.
                return;
            }
            // Takes exactly the same route as case 0: cast, error check, then per-change dispatch
            // through the helpers. It differs only in the kind value that selects it.
            case 1: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    // An empty change list runs this loop zero times and makes no handler call at
                    // all. Unlike kind 24, this path never sends a summary call for the batch.
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Example: a snapshot holding one ADDED and one REMOVED
            // change yields dispatchAdded, then dispatchRemoved, and each gets its own converted
            // item.
            case 2: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    // On this path the handler learns of the failure only through onError. No
                    // partial changes are dispatched alongside it.
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Example: an error event with obj null casts cleanly,
            // because a null reference passes any cast. Since ex is non-null, the event is logged
            // and sent to onError, and the loop never runs.
            case 3: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Example: if obj were some other type while ex is null, the
            // cast throws ClassCastException before any handler method is called.
            case 4: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Each kind from 0 to 23 carries its own copy of this loop, so editing the dispatch
            // here affects only kind 5. A change meant for all of them has to be repeated in each
            // case.
            case 5: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Example: a MODIFIED change has ordinal 1, fails changeType
            // == 0, fails changeType != 1, and reaches the else that calls dispatchChanged.
            case 6: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The item variable is scoped to one branch of one iteration,
            // so no converted item carries over between changes.
            case 7: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The handler local is read once here and reused for every
            // helper call during this event.
            case 8: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Unlike kind 24, this method neither reads the document ID
            // nor calls setKey. The helper receives the document itself next to the item.
            case 9: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The error check comes before the loop, so one event never
            // produces both onError and item dispatches.
            case 10: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. lastDocument is never assigned on this path and stays null
            // until the method returns.
            case 11: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Example: changes [MODIFIED x, ADDED y] are dispatched as
            // changed x and then added y, in list order rather than grouped by type.
            case 12: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. An exception from toObject, a cast or a helper propagates
            // out of onEvent and stops the loop, so later changes in the same snapshot are not
            // dispatched.
            case 13: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The dispatch helpers are static and get the handler as an
            // argument, so they receive no reference to this callback or its kind.
            case 14: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. An unmatched ordinal costs no conversion here, whereas
            // kinds 24 and above convert before they test the type.
            case 15: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The kind value is never passed to the handler or the
            // helpers, so downstream code cannot tell which kind delivered an item.
            case 16: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The log tag and message are identical for every kind, so
            // log output does not tell kinds apart either.
            case 17: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. An error event with a null obj is handled, because snapshot
            // is dereferenced only when ex is null.
            case 18: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The handler must be non-null even on success, since it is
            // passed into every helper call.
            case 19: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. A snapshot can mix all three change types, and each one is
            // routed on its own by ordinal.
            case 20: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. Removing this case would send kind 21 to default, which
            // switches it to the keyed path with onQueryResult.
            case 21: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. The snapshot's change list is read once per event by the
            // for-each loop, and nothing else on the snapshot is read.
            case 22: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // Same handling as case 0. This is the last helper-path kind: from 24 upward, and for
            // negative kinds, the direct-callback path applies.
            case 23: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        int changeType = change.getType().ordinal();
                        QueryDocumentSnapshot document = change.getDocument();
                        if (changeType == 0) {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchAdded(document, item, handler, item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                KeyedItem item = (KeyedItem) document.toObject(modelClass);
                                RestaurantsLoadCallback.dispatchRemoved(document, item, handler, item);
                            }
                        } else {
                            KeyedItem item = (KeyedItem) document.toObject(modelClass);
                            RestaurantsLoadCallback.dispatchChanged(document, item, handler, item);
                        }
                    }
                }
                return;
            }
            // This is the keyed path. It calls the handler's item methods directly, sets each
            // item's key itself, and ends a successful batch with onQueryResult.
            case 24: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    // The loop visits changes in list order. Each iteration converts, keys and
                    // dispatches one item before moving to the next.
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        // Conversion happens before the type is checked. Unlike kinds 0 to 23,
                        // every change is converted and cast, including one whose ordinal matches
                        // no branch. A document that does not map to a KeyedItem therefore throws
                        // here even if it would be skipped.
                        Object value = change.getDocument().toObject(modelClass);
                        // This copy holds the same handler as the field. Item callbacks go through
                        // it, while the error path above uses the outer local.
                        FirestoreDataHandler handler2 = this.handler;
                        KeyedItem item = (KeyedItem) value;
                        // lastDocument is overwritten on every iteration. After the loop it holds
                        // the document of the final change, whatever that change's type.
                        lastDocument = change.getDocument();
                        // The key is set from the document ID before any callback, so the handler
                        // always receives an item already keyed. Example: a change on a document
                        // with ID "r1" reaches onItemAdded as an item whose key was set to "r1".
                        item.setKey(lastDocument.getId());
                        // The type is read after keying, so an item is keyed even when its ordinal
                        // matches no branch and it is never dispatched.
                        int changeType = change.getType().ordinal();
                        // Example: ADDED a then REMOVED b gives onItemAdded(a), then
                        // onItemRemoved(b), then onQueryResult with b's document.
                        if (changeType == 0) {
                            handler2.onItemAdded(item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                handler2.onItemRemoved(item);
                            }
                        } else {
                            // This handler receives the MODIFIED item with its key already set,
                            // rather than going through dispatchChanged as kinds 0 to 23 do.
                            handler2.onItemChanged(item);
                        }
                    }
                    // Called once per snapshot, after every item callback for the batch, with the
                    // document of the last change the loop visited. When getDocumentChanges()
                    // yields nothing, lastDocument keeps its initial null, so onQueryResult must
                    // accept null. It is never reached on the error path.
                    this.handler.onQueryResult(lastDocument);
                }
                // An error event returns here without calling onQueryResult, so onError is the
                // only callback for that event.
                return;
            }
            // Any kind not listed above, such as 25 or -1, lands here, and the body behaves
            // exactly like case 24.
            default: {
                QuerySnapshot snapshot = (QuerySnapshot) obj;
                handler = this.handler;
                if (ex != null) {
                    Log.w("DataHandler", "listen:error", ex);
                    handler.onError(ex);
                }
                else {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        // As in case 24, every change is converted before its type is known, so
                        // each document must map to a KeyedItem regardless of type.
                        Object value = change.getDocument().toObject(modelClass);
                        FirestoreDataHandler handler3 = this.handler;
                        KeyedItem item = (KeyedItem) value;
                        // This tracks the last visited change for the onQueryResult call after the
                        // loop. When there are no changes it stays null.
                        lastDocument = change.getDocument();
                        // The document ID becomes the item's key before dispatch. The handler
                        // therefore sees keyed items here, just as in case 24.
                        item.setKey(lastDocument.getId());
                        // The ordinals of ADDED, MODIFIED and REMOVED are 0, 1 and 2, and they
                        // select the three callbacks below.
                        int changeType = change.getType().ordinal();
                        if (changeType == 0) {
                            handler3.onItemAdded(item);
                        }
                        else if (changeType != 1) {
                            if (changeType == 2) {
                                handler3.onItemRemoved(item);
                            }
                        } else {
                            handler3.onItemChanged(item);
                        }
                    }
                    // This runs once per successful snapshot, after all item callbacks for it. An
                    // empty snapshot yields only onQueryResult(null).
                    this.handler.onQueryResult(lastDocument);
                }
                // Default returns like every case, so control leaves onEvent directly from inside
                // the switch.
                return;
            }
        }
    }
}
