package com.fenrator.android.wagon.activities;

/**
 * Both modes finish the FoodDetail activity, so the mode value only selects between identical
 * branches.
 */
public final class FinishActivityRunnable implements Runnable {  public final int mode;

   public final FoodDetail detail;

   @Override
   public void run() {
      switch (this.mode) {
         case 0:
            this.detail.finish();
            break;
         default:
            this.detail.finish();
      }

   }

   public FinishActivityRunnable(final FoodDetail detail, final int mode) {
      this.mode = mode;
      this.detail = detail;
   }
}
