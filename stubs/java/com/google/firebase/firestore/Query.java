// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The documents of one collection that pass equality filters, in orderBy order (then by document
 * id), between optional start and end cursors, up to a limit. Each call returns a new Query.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    /** Orders on the document id, which Firestore adds after the orderBy fields. */
    private static final String DOCUMENT_ID = "__name__";

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final Bound start;
    private final Bound end;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList(), -1, null, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders,
                  long limit, Bound start, Bound end) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.start = start;
        this.end = end;
    }

    public Query whereEqualTo(String field, Object value) {
        Filter filter = new Filter(FirebaseFirestore.fieldPath(field), queryValue(value));
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, more, orders, limit, start, end);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Documents without the field are left out of the results, as in Firestore. */
    public Query orderBy(String field, Direction direction) {
        List<String> path = FirebaseFirestore.fieldPath(field);
        FirebaseFirestore.checkNotNull(direction, "Provided direction must not be null.");
        if (start != null) {
            throw new IllegalArgumentException("Invalid query. You must not call Query.startAt() or"
                    + " Query.startAfter() before calling Query.orderBy().");
        }
        if (end != null) {
            throw new IllegalArgumentException("Invalid query. You must not call Query.endAt() or"
                    + " Query.endBefore() before calling Query.orderBy().");
        }
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(path, direction));
        return new Query(firestore, collectionPath, filters, more, limit, start, end);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit
                    + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit, start, end);
    }

    /** Starts at the documents whose orderBy fields equal or follow fieldValues. */
    public Query startAt(Object... fieldValues) {
        return new Query(firestore, collectionPath, filters, orders, limit,
                boundFromFields("startAt", fieldValues, true), end);
    }

    /** Starts right after snapshot, by its orderBy fields and then its document id. */
    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collectionPath, filters, orders, limit,
                boundFromSnapshot("startAfter", snapshot, false), end);
    }

    /** Ends at the documents whose orderBy fields equal or precede fieldValues. */
    public Query endAt(Object... fieldValues) {
        return new Query(firestore, collectionPath, filters, orders, limit, start,
                boundFromFields("endAt", fieldValues, true));
    }

    public Task<QuerySnapshot> get(Source source) {
        // The source is only checked for null; results always come from the in-memory store,
        // unlike Firestore, where Source.CACHE reads only the local cache and Source.SERVER only
        // the server.
        FirebaseFirestore.checkNotNull(source, "Provided Source must not be null.");
        List<QueryDocumentSnapshot> documents;
        synchronized (firestore.lock) {
            documents = run();
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        // The Task is already complete when returned, whereas Firestore completes a query's Task
        // later, once the read is done.
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /**
     * Sends the current results at once (all ADDED), and after each later write that changes them
     * a snapshot with the changes, on the main looper, until the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        FirebaseFirestore.checkNotNull(listener, "Provided EventListener must not be null.");
        return firestore.listen(this, listener);
    }

    // Evaluation

    /** The results of the query now. Call with firestore.lock held. */
    List<QueryDocumentSnapshot> run() {
        // No index is needed here, so an equality filter combined with an orderBy on another field
        // runs at once, where Firestore fails such a query with FAILED_PRECONDITION until a
        // composite index for it exists.
        List<Order> ordering = normalizedOrders();
        List<QueryDocumentSnapshot> results = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.documentsIn(collectionPath)) {
            if (matches(document)) {
                results.add(document);
            }
        }
        results.sort((a, b) -> {
            for (Order order : ordering) {
                int comparison = order.compare(a, b);
                if (comparison != 0) {
                    return comparison;
                }
            }
            return 0;
        });
        List<QueryDocumentSnapshot> bounded = new ArrayList<>();
        for (QueryDocumentSnapshot document : results) {
            if (start != null && !start.startsBefore(document, ordering)) {
                continue;
            }
            if (end != null && !end.endsAfter(document, ordering)) {
                continue;
            }
            bounded.add(document);
            if (limit > 0 && bounded.size() == limit) {
                break;
            }
        }
        return bounded;
    }

    private boolean matches(DocumentSnapshot document) {
        for (Filter filter : filters) {
            Object value = valueAt(document, filter.field);
            if (value == MISSING || compareValues(value, filter.value) != 0) {
                return false;
            }
        }
        for (Order order : orders) {
            if (!order.isDocumentId() && valueAt(document, order.field) == MISSING) {
                return false;
            }
        }
        return true;
    }

    /** The explicit orders, then the document id in the direction of the last one. */
    private List<Order> normalizedOrders() {
        List<Order> ordering = new ArrayList<>(orders);
        boolean hasDocumentId = false;
        for (Order order : orders) {
            hasDocumentId |= order.isDocumentId();
        }
        if (!hasDocumentId) {
            Direction direction = orders.isEmpty() ? Direction.ASCENDING : orders.get(orders.size() - 1).direction;
            ordering.add(new Order(Collections.singletonList(DOCUMENT_ID), direction));
        }
        return ordering;
    }

    private Bound boundFromFields(String method, Object[] fieldValues, boolean inclusive) {
        if (fieldValues.length > orders.size()) {
            throw new IllegalArgumentException("Too many arguments provided to " + method + "(). The number of"
                    + " arguments must be less than or equal to the number of orderBy() clauses.");
        }
        List<Object> position = new ArrayList<>();
        for (Object value : fieldValues) {
            position.add(queryValue(value));
        }
        return new Bound(position, inclusive);
    }

    private Bound boundFromSnapshot(String method, DocumentSnapshot snapshot, boolean inclusive) {
        FirebaseFirestore.checkNotNull(snapshot, "Provided snapshot must not be null.");
        if (snapshot.data == null) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist"
                    + " for " + method + "().");
        }
        List<Object> position = new ArrayList<>();
        for (Order order : normalizedOrders()) {
            Object value = order.isDocumentId() ? snapshot.getId() : valueAt(snapshot, order.field);
            if (value == MISSING) {
                throw new IllegalArgumentException("Invalid query. You are trying to start or end a query using a"
                        + " document for which the field '" + String.join(".", order.field)
                        + "' (used as the orderBy) does not exist.");
            }
            position.add(value);
        }
        return new Bound(position, inclusive);
    }

    /** A value to compare documents with, in the form the store keeps values. */
    private static Object queryValue(Object value) {
        Object converted = ClassMapper.serialize(value);
        if (converted instanceof FieldValue) {
            throw new IllegalArgumentException("Invalid data. FieldValues can only be used with set() and update()");
        }
        return converted;
    }

    private static final Object MISSING = new Object();

    private static Object valueAt(DocumentSnapshot document, List<String> field) {
        Object value = document.data;
        for (String name : field) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    private static final class Filter {
        final List<String> field;
        final Object value;

        Filter(List<String> field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    private static final class Order {
        final List<String> field;
        final Direction direction;

        Order(List<String> field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }

        boolean isDocumentId() {
            return field.size() == 1 && DOCUMENT_ID.equals(field.get(0));
        }

        Object valueOf(DocumentSnapshot document) {
            return isDocumentId() ? document.getId() : valueAt(document, field);
        }

        int compare(DocumentSnapshot a, DocumentSnapshot b) {
            return applyDirection(compareValues(valueOf(a), valueOf(b)));
        }

        int applyDirection(int comparison) {
            return direction == Direction.ASCENDING ? comparison : -comparison;
        }
    }

    /** A cursor: values for the first orders, and whether documents equal to it are included. */
    private static final class Bound {
        final List<Object> position;
        final boolean inclusive;

        Bound(List<Object> position, boolean inclusive) {
            this.position = position;
            this.inclusive = inclusive;
        }

        private int compareTo(DocumentSnapshot document, List<Order> ordering) {
            for (int i = 0; i < position.size(); i++) {
                Order order = ordering.get(i);
                int comparison = order.applyDirection(compareValues(position.get(i), order.valueOf(document)));
                if (comparison != 0) {
                    return comparison;
                }
            }
            return 0;
        }

        /** As a start cursor: whether document comes at or after it. */
        boolean startsBefore(DocumentSnapshot document, List<Order> ordering) {
            int comparison = compareTo(document, ordering);
            return inclusive ? comparison <= 0 : comparison < 0;
        }

        /** As an end cursor: whether document comes at or before it. */
        boolean endsAfter(DocumentSnapshot document, List<Order> ordering) {
            int comparison = compareTo(document, ordering);
            return inclusive ? comparison >= 0 : comparison > 0;
        }
    }

    // Firestore's order of values: null, booleans, numbers, timestamps, strings, arrays, maps.

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Date) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof List) {
            return 5;
        }
        return 6;
    }

    static int compareValues(Object a, Object b) {
        int typeA = typeOrder(a);
        int typeB = typeOrder(b);
        if (typeA != typeB) {
            return Integer.compare(typeA, typeB);
        }
        switch (typeA) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return compareNumbers((Number) a, (Number) b);
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 5:
                return compareLists((List<?>) a, (List<?>) b);
            default:
                return compareMaps((Map<?, ?>) a, (Map<?, ?>) b);
        }
    }

    private static int compareNumbers(Number a, Number b) {
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        double x = a.doubleValue();
        double y = b.doubleValue();
        // NaN comes before every other number.
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return Boolean.compare(!Double.isNaN(x), !Double.isNaN(y));
        }
        return Double.compare(x == 0.0 ? 0.0 : x, y == 0.0 ? 0.0 : y);
    }

    private static int compareLists(List<?> a, List<?> b) {
        for (int i = 0; i < a.size() && i < b.size(); i++) {
            int comparison = compareValues(a.get(i), b.get(i));
            if (comparison != 0) {
                return comparison;
            }
        }
        return Integer.compare(a.size(), b.size());
    }

    private static int compareMaps(Map<?, ?> a, Map<?, ?> b) {
        Iterator<String> keysA = sortedKeys(a).iterator();
        Iterator<String> keysB = sortedKeys(b).iterator();
        while (keysA.hasNext() && keysB.hasNext()) {
            String keyA = keysA.next();
            String keyB = keysB.next();
            int comparison = keyA.compareTo(keyB);
            if (comparison == 0) {
                comparison = compareValues(a.get(keyA), b.get(keyB));
            }
            if (comparison != 0) {
                return comparison;
            }
        }
        return Boolean.compare(keysA.hasNext(), keysB.hasNext());
    }

    private static TreeSet<String> sortedKeys(Map<?, ?> map) {
        TreeSet<String> keys = new TreeSet<>();
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        return keys;
    }
}
