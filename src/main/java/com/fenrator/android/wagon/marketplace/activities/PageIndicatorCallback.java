/*
 * Keeps a "current/total" image counter on a product item holder in step with a ViewPager2. On
 * each page selection it writes the counter into the holder's text view, taking the total from the
 * list supplied at construction.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.widget.TextView;


import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class PageIndicatorCallback extends ViewPager2.OnPageChangeCallback
{
    public final ProductDetail.ItemHolder holder;

    /**
     * Raw List type. Only size() is read, so the element type never matters.
     */
    public final List items;

    public PageIndicatorCallback(ProductDetail.ItemHolder holder, ArrayList<?> items )
    {
        super();

        this.holder = holder;
        this.items  = items;
    }

    @Override
    public void onPageSelected( int position )
    {
        TextView imageCount = ProductDetail.ItemHolder.getCurrentImageCount( this.holder );

        // ViewPager2 positions start at 0. For example, position 0 with 5 items shows "1/5" and
        // position 4 shows "5/5".
        int next          = position + 1;

        StringBuilder builder = new StringBuilder().append(next).append("/");

        String countString    = builder.append( this.items.size() )
                                       .toString();

        imageCount.setText( countString );
    }
}
