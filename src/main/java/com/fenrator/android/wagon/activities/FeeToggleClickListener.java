/*
 * Switches a checkout screen between delivery and pickup when one of two toggle buttons is tapped.
 * Each instance holds the checkout activity, the button to highlight, the button to clear, their
 * text colours and the fee label. Mode 0 applies delivery and any other mode applies pickup. Both
 * branches rewrite the activity's isPickup flag, total, fee text, footer and card visibility, so
 * the last handled tap decides what the rest of the checkout reads.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.format.NigerianFormats;

import com.fenrator.android.wagon.R;

public final class FeeToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final CheckoutWithPickup pickup;
    /**
     * Painted with the red colour resource and activeTextColor on every handled tap, in either
     * mode.
     */
    public final Button feeButton;
    public final int activeTextColor;
    /**
     * Given a transparent background (colour 0) and inactiveTextColor on every handled tap.
     */
    public final Button inactiveButton;
    public final int inactiveTextColor;
    public final TextView feeLabel;

    public FeeToggleClickListener(CheckoutWithPickup checkoutWithPickup, Button button, int activeTextColor, Button button2, int inactiveTextColor, TextView textView, int mode) {
        this.mode = mode;
        this.pickup = checkoutWithPickup;
        this.feeButton = button;
        this.activeTextColor = activeTextColor;
        this.inactiveButton = button2;
        this.inactiveTextColor = inactiveTextColor;
        this.feeLabel = textView;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TextView textView = this.feeLabel;
        int inactiveColor = this.inactiveTextColor;
        Button button = this.inactiveButton;
        int activeColor = this.activeTextColor;
        Button button2 = this.feeButton;
        CheckoutWithPickup checkoutWithPickup = this.pickup;
        switch (mode) {
            case 0:
                // This listener shows the preorder button when it enters delivery and hides it
                // when it enters pickup, so a GONE button marks pickup as active and a repeated
                // tap on delivery is ignored.
                if (checkoutWithPickup.preOrderButton.getVisibility() == View.GONE) {
                    checkoutWithPickup.isPickup = false;
                    checkoutWithPickup.areaView.setText("Select area");
                    checkoutWithPickup.preOrderButton.setVisibility(View.VISIBLE);
                    // The delivery total starts as the cart total plus serviceFee, with a fee of
                    // 0. For example, a cart of 3,000 with a serviceFee of 100 shows 3,100.
                    // selectedArea is cleared and the area text is reset, so the screen shows no
                    // chosen area.
                    checkoutWithPickup.totalView.setText(NigerianFormats.formatAmount(CheckoutWithPickup.cart.getTotalPrice() + checkoutWithPickup.serviceFee));
                    checkoutWithPickup.deliveryFeeView.setText(NigerianFormats.formatAmount(0));
                    // updateFooter gets the same fee as the fee view, 0 here and 50 for pickup, so
                    // the footer matches it.
                    checkoutWithPickup.updateFooter(0);
                    checkoutWithPickup.selectedArea = null;
                    button2.setBackgroundColor(checkoutWithPickup.getResources().getColor(R.color.redColor));
                    button2.setTextColor(activeColor);
                    button.setBackgroundColor(0);
                    button.setTextColor(inactiveColor);
                    textView.setText("Delivery fee");
                    checkoutWithPickup.pickupCard.setVisibility(View.GONE);
                    checkoutWithPickup.etaCard.setVisibility(View.GONE);
                    checkoutWithPickup.deliveryCard.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            default:
                // Pickup applies when the preorder button or the ETA card is visible. This branch
                // leaves both GONE, so a second tap on pickup is ignored.
                if (checkoutWithPickup.preOrderButton.getVisibility() == View.VISIBLE || checkoutWithPickup.etaCard.getVisibility() == View.VISIBLE) {
                    checkoutWithPickup.isPickup = true;
                    checkoutWithPickup.preOrderButton.setVisibility(View.GONE);
                    // Pickup charges a fixed 50 in place of a delivery fee, shown under the
                    // "Service fee" label. For example, a cart of 3,000 shows a total of 3,050.
                    // serviceFee is not added on this path.
                    checkoutWithPickup.totalView.setText(NigerianFormats.formatAmount(CheckoutWithPickup.cart.getTotalPrice() + 50));
                    checkoutWithPickup.deliveryFeeView.setText(NigerianFormats.formatAmount(50));
                    checkoutWithPickup.updateFooter(50);
                    button2.setBackgroundColor(checkoutWithPickup.getResources().getColor(R.color.redColor));
                    button2.setTextColor(activeColor);
                    button.setBackgroundColor(0);
                    button.setTextColor(inactiveColor);
                    textView.setText("Service fee");
                    checkoutWithPickup.deliveryCard.setVisibility(View.GONE);
                    checkoutWithPickup.pickupCard.setVisibility(View.VISIBLE);
                    checkoutWithPickup.etaCard.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }
}
