/*
 * Keeps the page counter label in a RentalStoreDetails holder in step with a ViewPager2, rewriting
 * it each time a page is selected.
 */
package com.fenrator.android.wagon.rentals.activity;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

public final class PageCounterCallback extends ViewPager2.OnPageChangeCallback {

    public final RentalStoreDetails.RentalHolder holder;
    public final List pageItems;

    public PageCounterCallback(RentalStoreDetails.RentalHolder holder, ArrayList list) {

        this.holder = holder;
        pageItems = list;
    }

    // Shows the selected page as "position/total"
    @Override
    public final void onPageSelected(int pageIndex) {

        // pageIndex counts from zero, so the first of three pages reads 1/3. The total is read
        // from the list on each call.
        RentalStoreDetails.RentalHolder.getImageCountView(holder)
                .setText((pageIndex + 1) + "/" + pageItems.size());
    }
}
