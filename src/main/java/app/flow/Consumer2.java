/*
 * A callback that receives a value together with a Continuation and returns an Object.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Consumer2 {
   Object invoke(Object value, Continuation continuation);
}
