package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

/**
 * Every mode simply dismisses the cancelled dialog, so the mode value only picks between identical
 * branches.
 */
public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
   public final int mode;

   @Override
   public void onCancel(final DialogInterface dialog) {
      switch (this.mode) {
         case 0:
            dialog.dismiss();
            break;
         case 1:
            dialog.dismiss();
            break;
         default:
            dialog.dismiss();
      }

   }

   public DismissOnCancelListener(final int mode) {
      this.mode = mode;
   }
}
