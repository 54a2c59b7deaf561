/*
 * Forwards an index click to the static page-selection handler of MyAdsFragment.AdCustomHolder and
 * keeps no state of its own.
 */
package com.fenrator.android.wagon.business.fragments;

import app.ui.IndexClickListener;

public final class AdHolderSelectionCallback implements IndexClickListener {
    public AdHolderSelectionCallback() {
    }

    @Override // app.ui.IndexClickListener
    public void onItemClick(int index) {
        MyAdsFragment.AdCustomHolder.onPageSelected(index);
    }
}
