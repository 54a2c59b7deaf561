package com.fenrator.android.wagon.business.fragments;

import com.google.android.gms.internal.location.a_2;

import pager.PagerCallback;

import java.util.ArrayList;
import java.util.List;

public final class AdPageIndicatorListener extends PagerCallback {
    public final MyAdsFragment.AdCustomHolder holder;
    public final List ads;

    public AdPageIndicatorListener(MyAdsFragment.AdCustomHolder adCustomHolder, ArrayList arrayList) {
        holder = adCustomHolder;
        this.ads = arrayList;
    }

    @Override // pager.PagerCallback
    public void onPageSelected(int position) {
        MyAdsFragment.AdCustomHolder.getCurrentImageCount(holder)
                .setText(a_2.j(position + 1, "/").append(ads.size()).toString());
    }
}
