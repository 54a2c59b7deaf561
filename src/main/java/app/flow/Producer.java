/*
 * Delivers values to a Consumer2, with a Continuation passed alongside.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Producer {
   Object accept(Consumer2 consumer, Continuation continuation);
}
