/*
 * Whole-row long-press listener that ItemAdapter sets on every item view with that row's wrapper.
 * Returning true tells Android the press was handled, so no click follows it.
 */
package com.fenrator.android.widget;

import android.view.View;

public final class ItemLongClickHandler implements View.OnLongClickListener {
    public final ItemAdapter adapter;
    public final ItemWrapper wrapper;

    public ItemLongClickHandler(
            ItemAdapter adapter,
            ItemWrapper wrapper
    ) {
        this.adapter = adapter;
        this.wrapper = wrapper;
    }

    @Override
    public final boolean onLongClick(View v) {
        adapter.getClass();
        ListItem item = (ListItem) wrapper.item;
        return true;
    } // end onLongClick(View)

}
