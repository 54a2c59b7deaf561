/*
 * Switches checkout between delivery and pickup when one of two fee buttons is tapped, writing
 * straight into fields and views of the shared CheckoutActivity. Mode 0 selects delivery and any
 * other mode selects pickup. Each branch first checks which views are visible, so a tap on the
 * option already selected changes nothing. Both branches highlight the tapped button in red, clear
 * the other one, relabel the fee line and leave only the card for the chosen method on screen.
 */
package com.fenrator.android.wagon.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrator.android.wagon.R;

import app.format.NigerianFormats;

/**
 * Each instance holds the button it highlights (feeButton) and the button it clears (otherButton),
 * plus the text colours each one takes.
 */
public final  class FeeToggleListener   implements View.OnClickListener {
    public final Button feeButton;
    public final Button otherButton;
    public final CheckoutActivity activity;
    public final  TextView feeLabel;
    public final int otherTextColor;
    public final  int selectedTextColor;
    public final int mode;
    public FeeToggleListener(CheckoutActivity activity, Button feeButton, int selectedTextColor, Button otherButton, int otherTextColor, TextView feeLabel, int mode) {
        this.mode =mode;
        this.activity = activity;
        this.feeButton = feeButton;
        this.selectedTextColor=selectedTextColor;
                this.otherButton=otherButton;
                this.otherTextColor=otherTextColor;
                this.feeLabel=feeLabel;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // A hidden pre-order button marks pickup as the current choice, so delivery is
                // applied only then; while delivery is showing the button is visible and the tap
                // is ignored.
                if (activity.preOrderButton.getVisibility() == View.GONE) {
                    activity.isPickup = false;
                    activity.areaView.setText("Select area");
                    activity.preOrderButton.setVisibility(View.VISIBLE);
                    // Delivery starts with no area chosen, so the total is the subtotal plus
                    // activity.extraFee and the delivery fee shows zero; for example, a subtotal
                    // of 2500 with extraFee 50 shows 2550.
                    activity.totalView.setText(NigerianFormats.formatAmount(activity.getStoreHelper().getSubtotal() + activity.extraFee));
                    activity.deliveryFeeView.setText(NigerianFormats.formatAmount(0));
                    activity.updateTotals(0);
                    // Clearing selectedArea along with the "Select area" text makes the user pick
                    // an area again after coming back from pickup.
                    activity.selectedArea = null;
                    feeButton.setBackgroundColor(activity.getResources().getColor(R.color.redColor));
                    feeButton.setTextColor(selectedTextColor);
                    otherButton.setBackgroundColor(Color.TRANSPARENT);
                    otherButton.setTextColor(otherTextColor);
                    feeLabel.setText("Delivery fee");

                    activity.pickupCard.setVisibility(View.GONE);
                    activity.etaCard.setVisibility(View.GONE);
                    activity.deliveryCard.setVisibility(View.VISIBLE);

                }
            }
            break;
            default: {
                // Pickup is applied when delivery is showing (pre-order button visible) or when
                // the ETA card is up.
                if (activity.preOrderButton.getVisibility() == View.VISIBLE || activity.etaCard.getVisibility() == View.VISIBLE) {
                    activity.isPickup = true;

                    activity.preOrderButton.setVisibility(View.GONE);
                    // Pickup charges a fixed fee of 100 in place of a delivery fee, so a subtotal
                    // of 2500 displays 2600.
                    activity.totalView.setText(NigerianFormats.formatAmount(activity.getStoreHelper().getSubtotal() + 100));
                    activity.deliveryFeeView.setText(NigerianFormats.formatAmount(100));
                    activity.updateTotals(100);

                    feeButton.setBackgroundColor(activity.getResources().getColor(R.color.redColor));
                    feeButton.setTextColor(selectedTextColor);
                    otherButton.setBackgroundColor(Color.TRANSPARENT);
                    otherButton.setTextColor(otherTextColor);
                    feeLabel.setText("Service fee");

                    // The ETA card is hidden here as well as the delivery card, leaving only the
                    // pickup card visible.
                    activity.deliveryCard.setVisibility(View.GONE);
                    activity.pickupCard.setVisibility(View.VISIBLE);
                    activity.etaCard.setVisibility(View.GONE);

                }
            }
        }
    }
}
