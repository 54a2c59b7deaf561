package com.fenrator.android.wagon.activities;

import java.util.ArrayList;
import java.util.List;

public final class PageCounterListener extends o3.j_2 {
    public final List items;
    public final GeneralHome.AdMarketPlaceItemHolder holder;

    public PageCounterListener(GeneralHome.AdMarketPlaceItemHolder holder, final ArrayList items) {
        this.holder = holder;
        this.items = items;
    }

    // Shows the selected page as "current/total".
    @Override
    public final void c(int position) {
        // The +1 turns a zero-based position into a one-based page number, so position 2 with 5
        // items reads as page 3 of 5.
        GeneralHome.AdMarketPlaceItemHolder.getImageCountView(this.holder).setText(com.google.android.gms.internal.location.a_2.j(position + 1, "/").append(this.items.size()).toString());
    }
}
