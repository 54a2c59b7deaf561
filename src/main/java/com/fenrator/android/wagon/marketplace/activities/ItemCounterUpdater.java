/*
 * Keeps a one-based "current/total" image counter in an item holder in step with a ViewPager2,
 * rewriting the label each time a page is selected.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class ItemCounterUpdater extends ViewPager2.OnPageChangeCallback {
    public final Marketplace.ItemHolder holder;
    public final List items;

    public ItemCounterUpdater(Marketplace.ItemHolder itemHolder, ArrayList list) {
        this.holder = itemHolder;
        this.items = list;
    }

    @Override
    public final void onPageSelected(int i) {
        TextView currentImageCount = Marketplace.ItemHolder.getCurrentImageCount(this.holder);
        // The pager reports a zero-based index, so page 0 of a 4-image list shows "1/4"; the total
        // is read from items on each call.
        StringBuilder text = new StringBuilder().append(i + 1).append("/");
        text.append(this.items.size());
        currentImageCount.setText(text.toString());
    }
}
