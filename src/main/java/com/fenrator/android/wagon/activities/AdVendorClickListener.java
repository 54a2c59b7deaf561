/*
 * Routes a click at an index inside an ad vendor item to the holder's static handlers. Mode 0
 * forwards it as an item click, and any other mode forwards it as a call-to-action click; both
 * pass the stored ad and the index along.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.ads.model.Ad;
import app.ui.IndexClickListener;

public final class AdVendorClickListener implements IndexClickListener {  public final int mode;

   public final GeneralHome.AdVendorItemHolder holder;

   public final Ad ad;

   @Override
   public void onItemClick(int pos) {
      switch (this.mode) {
         case 0:
            GeneralHome.AdVendorItemHolder.forwardItemClick(this.holder, this.ad, pos);
            break;
         default:
            GeneralHome.AdVendorItemHolder.forwardCtaClick(this.holder, this.ad, pos);
      }

   }

   public AdVendorClickListener(final GeneralHome.AdVendorItemHolder holder, final Ad ad, final int mode) {
      this.mode = mode;
      this.holder = holder;
      this.ad = ad;
   }
}
