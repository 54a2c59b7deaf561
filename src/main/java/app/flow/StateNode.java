/*
 * A FlowSlot that holds one volatile state reference. The static updater allows atomic
 * compare-and-set on that reference, and its field-name string must match the field's declared
 * name.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import slot.FlowSlot;

public final class StateNode extends FlowSlot {
   private volatile Object _state$volatile;
   public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater((Class)StateNode.class, Object.class, "_state$volatile");
}
