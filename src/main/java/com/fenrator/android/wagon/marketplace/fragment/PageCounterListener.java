/*
 * Keeps a page counter on a ListingsFrag.ItemHolder in step with a ViewPager2, rewriting it each
 * time a page is selected.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

public final class PageCounterListener extends ViewPager2.OnPageChangeCallback {

    public final ListingsFrag.ItemHolder holder;
    public final List items;

    public PageCounterListener (ListingsFrag.ItemHolder holder, ArrayList list) {
        this.holder = holder;
        items = list;
    }

    // shows the current position as "page/total"
    @Override
    public final void onPageSelected(int i) {
        // The position is zero-based, so selecting index 2 of a five-entry list writes 3/5. The
        // size is read on each call, so later changes to the list show up.
        ListingsFrag.ItemHolder.getCurrentImageCount(holder).setText(new StringBuilder().append(i + 1).append("/").append(items.size()).toString());
    }
}
