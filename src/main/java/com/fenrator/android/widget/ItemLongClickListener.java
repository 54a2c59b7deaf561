/*
 * Long-press listener ItemAdapter sets on each sub-view with a registered id. It looks up the
 * callback when the press happens and passes the pressed view and that row's item. Returning false
 * leaves the press unconsumed, so Android may still deliver a click to that view.
 */
package com.fenrator.android.widget;

import android.util.SparseArray;
import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final SparseArray listeners;
    public final int viewId;
    public final Object item;

    public ItemLongClickListener(SparseArray listeners,
                                 int viewId,
                                 Object item) {
        this.listeners = listeners;
        this.viewId = viewId;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ItemLongClickCallback listener = (ItemLongClickCallback) listeners.get(viewId);
        listener.onItemLongClick(v, (ListItem) item);
        return false;
    }
}
