/*
 * Keeps the "current/total" image counter of an ad vendor card in step with its ViewPager2 by
 * rewriting the holder's count text each time a page is selected.
 */
package com.fenrator.android.wagon.activities;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class AdPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final GeneralHome.AdVendorItemHolder holder;
    public final List items;

    public AdPageChangeListener(GeneralHome.AdVendorItemHolder adVendorItemHolder, ArrayList arrayList) {
        this.holder = adVendorItemHolder;
        this.items = arrayList;
    }

    @Override
    public final void onPageSelected(int n) {
        // ViewPager2 positions start at 0, so with five items selecting position 0 shows "1/5";
        // the total is read from the list at each call, so it follows later size changes.
        GeneralHome.AdVendorItemHolder.getImageCountView(this.holder)
                .setText(new StringBuilder().append(n + 1).append("/").append(this.items.size()).toString());
    }
}
