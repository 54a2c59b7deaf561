package com.fenrator.android.wagon.activities;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class PageCounterListener extends ViewPager2.OnPageChangeCallback {
    public final List items;
    public final GeneralHome.AdMarketPlaceItemHolder holder;

    public PageCounterListener(GeneralHome.AdMarketPlaceItemHolder holder, final ArrayList items) {
        this.holder = holder;
        this.items = items;
    }

    // Shows the selected page as "current/total".
    @Override
    public final void onPageSelected(int position) {
        // The zero-based position becomes one-based, so the third of five items shows 3/5. The
        // total is read from the stored list on each call, so changes made to that same list later
        // are reflected.
        GeneralHome.AdMarketPlaceItemHolder.getImageCountView(this.holder).setText(new StringBuilder().append(position + 1).append("/").append(this.items.size()).toString());
    }
}
