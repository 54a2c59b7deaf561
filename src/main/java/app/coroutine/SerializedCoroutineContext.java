/*
 * Serializable holder of coroutine context elements. On deserialization, readResolve folds the
 * elements into a single CoroutineContext, and that context is returned instead of this holder.
 */
package app.coroutine;

import java.io.Serializable;

import kotlin.coroutines.CombinedContext$Serialized$Companion;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class SerializedCoroutineContext implements Serializable {

    private static final long serialVersionUID = 0L;
    public final CoroutineContext[] contexts;

    static {
        new CombinedContext$Serialized$Companion(0);
    }

    public SerializedCoroutineContext(CoroutineContext[] contexts) {

        this.contexts = contexts;
    }

    // Rebuilds the combined context from its stored elements when deserialized.
    private final Object readResolve() {
        // Starting from the empty context, an empty array yields EmptyCoroutineContext. The
        // elements are added left to right, so a later element with the same key replaces an
        // earlier one.
        CoroutineContext result = EmptyCoroutineContext.INSTANCE;
        CoroutineContext[] elements = this.contexts;

        for (CoroutineContext element : elements) {
            result = result.plus(element);
        }

        return result;
    }
}
