/*
 * Keeps an ad image pager's counter label in step with the selected page by writing a one-based
 * "current/total" text into the holder's image-count view.
 */
package com.fenrator.android.wagon.business.fragments;


import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class AdPageIndicatorListener extends ViewPager2.OnPageChangeCallback {
    public final MyAdsFragment.AdCustomHolder holder;
    public final List ads;

    public AdPageIndicatorListener(MyAdsFragment.AdCustomHolder adCustomHolder, ArrayList arrayList) {
        holder = adCustomHolder;
        this.ads = arrayList;
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the first of four ads reads "1/4". ads.size() is read on each
        // call from the stored list reference.
        MyAdsFragment.AdCustomHolder.getCurrentImageCount(holder)
                .setText(new StringBuilder().append(position + 1).append("/").append(ads.size()).toString());
    }
}
