// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/**
 * Sentinel values for set() and update(): the store replaces them with a value computed at the
 * time of the write.
 */
public abstract class FieldValue {

    FieldValue() {
    }

    /** The time of the write. Stored as a java.util.Date, which Date fields of models read back. */
    public static FieldValue serverTimestamp() {
        return ServerTimestampValue.INSTANCE;
    }

    /**
     * Adds l to the field's current number. A field that is missing or holds no number is set to
     * l.
     */
    public static FieldValue increment(long l) {
        return new IncrementValue(l);
    }

    /** Computes the value to store from the value the field had before the write (or null). */
    abstract Object apply(Object previous);

    static final class ServerTimestampValue extends FieldValue {
        static final ServerTimestampValue INSTANCE = new ServerTimestampValue();

        @Override
        Object apply(Object previous) {
            return new java.util.Date();
        }
    }

    static final class IncrementValue extends FieldValue {
        final long operand;

        IncrementValue(long operand) {
            this.operand = operand;
        }

        @Override
        Object apply(Object previous) {
            if (previous instanceof Double) {
                return (Double) previous + operand;
            }
            if (previous instanceof Long) {
                long base = (Long) previous;
                long sum = base + operand;
                // Like Firestore, the sum saturates instead of overflowing.
                if (((base ^ sum) & (operand ^ sum)) < 0) {
                    return sum < 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
                }
                return sum;
            }
            return operand;
        }
    }
}
