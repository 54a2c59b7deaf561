/*
 * Reacts to a tap on a row of a dialog list. It looks up the tapped DialogItem by adapter position
 * and reaches the KitchenCheckout that the MultiModeCallback holds as its target, along with the
 * food item fixed at construction.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.common.model.DialogItem;
import com.fenrator.android.wagon.kitchens.model.MarketplaceFoodItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final MultiModeCallback callback;
    /**
     * Indexed directly by the adapter position in onItemClick, so its order must match the rows
     * the dialog list shows.
     */
    public final List items;
    public final MarketplaceFoodItem foodItem;

    public DialogItemClickListener(final MultiModeCallback callback, final ArrayList items, final MarketplaceFoodItem foodItem, final HashMap hashMap, final Dialog dialog) {
        this.callback = callback;
        this.items = items;
        this.foodItem = foodItem;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final MultiModeCallback callback = this.callback;
        callback.getClass();
        final DialogItem dialogItem = (DialogItem)this.items.get(position);
        // The cast holds only when the callback was built with a KitchenCheckout as its target;
        // any other target makes it throw ClassCastException.
        final KitchenCheckout kitchenCheckout = (KitchenCheckout)callback.target;
        int defaultResult = KitchenCheckout.defaultResult;
        kitchenCheckout.getClass();
        this.foodItem.getUserId();
        throw null;
    }
}
