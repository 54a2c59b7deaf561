package com.fenrator.android.wagon.marketplace.activities;

import android.widget.TextView;

import pager.PagerCallback;

import java.util.ArrayList;
import java.util.List;

public final class ItemCounterUpdater extends PagerCallback {
    public final Marketplace.ItemHolder holder;
    public final List items;

    public ItemCounterUpdater(Marketplace.ItemHolder itemHolder, ArrayList list) {
        this.holder = itemHolder;
        this.items = list;
    }

    /**
     * The page index is zero-based, so 1 is added before it is shown against the image total. The
     * total is read on each call, so later changes to the list are reflected.
     */
    @Override // pager.PagerCallback
    public final void onPageSelected(int i) {
        TextView currentImageCount = Marketplace.ItemHolder.getCurrentImageCount(this.holder);
        StringBuilder text = com.google.android.gms.internal.location.a_2.j(i + 1, "/");
        text.append(this.items.size());
        currentImageCount.setText(text.toString());
    }
}
