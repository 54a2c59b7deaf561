package com.fenrator.android.wagon.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import app.format.NigerianFormats;

public final class CheckoutModeClickListener implements View.OnClickListener {  public final int mode;

   public final NewCheckoutActivity activity;

   public final Button firstButton;

   public final int firstTextColor;

   public final Button secondButton;

   public final int secondTextColor;

   public final TextView feeLabel;

   @Override
   public void onClick(final View v) {
      switch (this.mode) {
         case 0:
            // Delivery is applied only while the pre-order button is hidden, and the pickup branch
            // below is what hides it.
            if (this.activity.preOrderButton.getVisibility() == View.GONE) {
               this.activity.isPickup = false;
               // A chosen window brings back its card and fees; without one, the pre-order button
               // and the zero delivery fee of the opening screen return.
               if (this.activity.eta != null) {
                  this.activity.showEta();
                  this.activity.applyEtaFees();
               } else {
                  this.activity.preOrderButton.setVisibility(View.VISIBLE);
                  // With no window chosen, the total is subtotal plus serviceFee, so 5000 + 200
                  // shows 5200, while the delivery fee line reads 0 and updateItemCount gets 0.
                  this.activity.totalText.setText(NigerianFormats.formatAmount(this.activity.getAppData().getSubtotal() + this.activity.serviceFee));
                  this.activity.deliveryFeeText.setText(NigerianFormats.formatAmount(0));
                  this.activity.updateItemCount(0);
               }
               // The first button gets the red fill and its given text color, and the second is
               // cleared to transparent, so the order of the constructor arguments decides which
               // button looks selected.
               int color = this.activity.getResources().getColor(R.color.redColor);
               this.firstButton.setBackgroundColor(color);
               this.firstButton.setTextColor(this.firstTextColor);
               this.secondButton.setBackgroundColor(Color.TRANSPARENT);
               this.secondButton.setTextColor(this.secondTextColor);
               // The fee label is blanked for delivery; the pickup branch sets it to Service fee.
               this.feeLabel.setText("");
               this.activity.deliveryCard.setVisibility(View.VISIBLE);
            }

            return;
         default:
            // Pickup applies while the screen still shows a delivery control, either the pre-order
            // button or the ETA card.
            if (this.activity.preOrderButton.getVisibility() == View.VISIBLE || this.activity.etaCard.getVisibility() == View.VISIBLE) {
               this.activity.isPickup = true;
               this.activity.preOrderButton.setVisibility(View.GONE);
               // The total is the same subtotal plus serviceFee as for delivery, but here
               // serviceFee also fills the delivery fee line and goes to updateItemCount, where
               // delivery passes 0.
               this.activity.totalText.setText(NigerianFormats.formatAmount(this.activity.getAppData().getSubtotal() + this.activity.serviceFee));
               this.activity.deliveryFeeText.setText(NigerianFormats.formatAmount(this.activity.serviceFee));
               this.activity.updateItemCount(this.activity.serviceFee);
               int color = this.activity.getResources().getColor(R.color.redColor);
               this.firstButton.setBackgroundColor(color);
               this.firstButton.setTextColor(this.firstTextColor);
               this.secondButton.setBackgroundColor(Color.TRANSPARENT);
               this.secondButton.setTextColor(this.secondTextColor);
               this.feeLabel.setText("Service fee");
               // Only the pickup card stays visible; the delivery and ETA cards are both hidden.
               this.activity.deliveryCard.setVisibility(View.GONE);
               this.activity.pickupCard.setVisibility(View.VISIBLE);
               this.activity.etaCard.setVisibility(View.GONE);
            }

      }
   }

   public CheckoutModeClickListener(final NewCheckoutActivity activity, final Button firstButton, final int firstTextColor, final Button secondButton, final int secondTextColor, final TextView feeLabel, final int mode) {
      this.mode = mode;
      this.activity = activity;

      this.firstButton = firstButton;
      this.firstTextColor = firstTextColor;
      this.secondButton = secondButton;
      this.secondTextColor = secondTextColor;
      this.feeLabel = feeLabel;
   }
}
