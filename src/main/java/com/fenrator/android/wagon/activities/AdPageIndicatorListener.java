/*
 * Keeps an ad holder's image counter in step with a ViewPager2 carousel. Each time a page is
 * selected, the counter text becomes the one-based page position over the size of the list given
 * at construction.
 */
package com.fenrator.android.wagon.activities;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class AdPageIndicatorListener extends ViewPager2.OnPageChangeCallback {
    public final GeneralHome.AdCustomHolder holder;

    /**
     * Only its size is read, and it is read again on every page change.
     */
    public final List items;

    public AdPageIndicatorListener(GeneralHome.AdCustomHolder adCustomHolder, ArrayList arrayList) {
        super();
        this.holder = adCustomHolder;
        this.items = arrayList;
    }

    @Override
    public final void onPageSelected(int i) {
        // The page index is zero-based, so selecting index 2 of a five-item list shows "3/5".
        GeneralHome.AdCustomHolder.getImageCountView(this.holder)
                .setText(new StringBuilder().append(i + 1).append("/").append(this.items.size()).toString());
    }
}
