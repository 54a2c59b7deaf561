/*
 * Click listener ItemAdapter sets on each sub-view with a registered id. It looks up the callback
 * in the adapter's shared map when the click happens and passes it the sub-view found at bind time
 * together with that row's item.
 */
package com.fenrator.android.widget;

import android.util.SparseArray;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final SparseArray listeners;
    public final int viewId;
    public final View view;
    public final Object item;

    public ItemClickListener(int viewId, SparseArray listeners, View view, Object item) {
        this.listeners = listeners;
        this.viewId = viewId;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // With no callback under viewId, get returns null and the next call throws
        // NullPointerException.
        ItemClickCallback listener = (ItemClickCallback) listeners.get(viewId);
        listener.onItemClick(view, (ListItem) item);
    }
}
