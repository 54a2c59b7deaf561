package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.R;

public final class NewCheckoutDialogListener implements DialogInterface.OnClickListener {  public final int mode;

   public final NewCheckoutActivity activity;

   @Override
   public void onClick(final DialogInterface dialog, final int pos) {
      switch (this.mode) {
         case 0: {
            NewCheckoutActivity checkout = this.activity;
            int defaultResult = NewCheckoutActivity.DEFAULT_RESULT;
            checkout.getClass();
            dialog.dismiss();
            checkout.finish();
            break;
         }
         default: {
            NewCheckoutActivity checkout = this.activity;
            int defaultResult = NewCheckoutActivity.DEFAULT_RESULT;
            checkout.getClass();
            dialog.dismiss();
            // The selected list position picks the payment method.
            if (pos == 0) {
               checkout.paymentTypeText.setText((CharSequence)checkout.getString(R.string.debit_card));
               checkout.paymentMethod = 1;
            } else if (pos == 1) {
               checkout.paymentTypeText.setText((CharSequence)checkout.getString(R.string.ussd));
               // Positions 1 and 2 both store code 5 with different labels, so paymentMethod alone
               // does not tell them apart.
               checkout.paymentMethod = 5;
            } else if (pos == 2) {
               checkout.paymentTypeText.setText((CharSequence)checkout.getString(R.string.paystack));
               checkout.paymentMethod = 5;
            } else if (pos == 3) {
               checkout.paymentTypeText.setText((CharSequence)checkout.getString(R.string.bank_transfer));
               // Positions outside 0 to 3, including the negative values DialogInterface uses for
               // its buttons, leave the label and paymentMethod unchanged.
               checkout.paymentMethod = 3;
            }
         }
      }

   }

   public NewCheckoutDialogListener(final NewCheckoutActivity activity, final int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
