package com.fenrator.android.wagon.activities;

import pager.PagerCallback;

import java.util.ArrayList;
import java.util.List;

public final class AdPageChangeListener extends PagerCallback {
    public final GeneralHome.AdVendorItemHolder holder;
    public final List items;

    public AdPageChangeListener(GeneralHome.AdVendorItemHolder adVendorItemHolder, ArrayList arrayList) {
        this.holder = adVendorItemHolder;
        this.items = arrayList;
    }

    @Override
    public final void onPageSelected(int n) {
        GeneralHome.AdVendorItemHolder.getImageCountView(this.holder)
                .setText(com.google.android.gms.internal.location.a_2.j(n + 1, "/").append(this.items.size()).toString());
    }
}
