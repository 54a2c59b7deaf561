/*
 * Checked-change listener that ItemAdapter attaches to each MaterialCheckBox found under a
 * registered id, carrying the check-listener map, the box's view id and the item bound to that row
 * at bind time.
 */
package com.fenrator.android.widget;

import android.util.SparseArray;
import android.widget.CompoundButton;
import java.util.Objects;

public final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The adapter's own checkListeners map, not a copy, so registrations made after binding are
     * visible here.
     */
    public final SparseArray listeners;
    public final int viewId;
    public final Object item;

    public ItemCheckedChangeListener(SparseArray listeners,
                                     int viewId,
                                     Object item) {
        this.listeners = listeners;
        this.viewId = viewId;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        Objects.requireNonNull(listeners.get(viewId));
        ListItem checkedItem = (ListItem) item;
        throw null;
    }
}
