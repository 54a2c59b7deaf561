package com.fenrator.android.wagon.marketplace.activities;

import android.widget.TextView;

import com.google.android.gms.internal.location.a_2;

import pager.PagerCallback;

import java.util.ArrayList;
import java.util.List;

public final class PageIndicatorCallback extends PagerCallback
{
    public final ProductDetail.ItemHolder holder;

    public final List items;

    public PageIndicatorCallback(ProductDetail.ItemHolder holder, ArrayList<?> items )
    {
        super();

        this.holder = holder;
        this.items  = items;
    }

    /**
     * Position is zero-based, so the first page shows as 1. The total is read from items on every
     * page change.
     */
    @Override
    public void onPageSelected( int position )
    {
        TextView imageCount = ProductDetail.ItemHolder.getImageCountView( this.holder );

        int next          = position + 1;

        StringBuilder builder = a_2.j( next, "/");

        String countString    = builder.append( this.items.size() )
                                       .toString();

        imageCount.setText( countString );
    }
}
