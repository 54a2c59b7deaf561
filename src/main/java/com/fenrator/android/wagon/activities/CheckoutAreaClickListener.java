/*
 * Handles taps in the checkout screen's choice dialogs: action 0 serves the area list and any
 * other value the delivery-window list. In both cases, which indexes the same position in options
 * and in the pickup's areas or etaList. A disabled area only shows a message. An area with a
 * non-zero delivery fee opens a confirmation whose OK button passes on to
 * MultiDialogClickListener. A zero fee applies the area at once, prefills saved address and
 * directions, and recalculates. Choosing a window stores the ETA and swaps the pre-order button
 * for the ETA card before recalculating.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.ETA;

import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;

public final class CheckoutAreaClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final CheckoutWithPickup pickup;
    public final String[] options;

    public CheckoutAreaClickListener(CheckoutWithPickup pickup, String[] options, int action) {
        this.action = action;
        this.pickup = pickup;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                // Relies on options and pickup.areas being parallel lists, so the tapped row index
                // picks the matching Area.
                Area area = (Area) pickup.areas.get(which);

                if (area.isDisabled()) {
                    pickup.showMessage("Sorry", "We're currently not delivering to " + options[which] +
                        ". Please check back in a few hours.");
                } else {
                    // selectedArea is stored before the fee is confirmed; a Cancel in the fee
                    // dialog is handled by CheckoutWithPickupDialogListener.
                    pickup.selectedArea = (Area) pickup.areas.get(which);

                    // areas with a delivery fee or discount need confirmation first
                    if (pickup.selectedArea.getDeliveryFee() != 0) {
                        String feeMessage = pickup.selectedArea.getDeliveryFeeReason();

                        // With no custom reason, the sign of the fee picks the wording. A fee of
                        // 500 yields an additional charge of formatted 500, while -500 yields a
                        // discount of formatted 500, its absolute value.
                        if (!AppUtils.isNonEmpty(feeMessage)) {
                            feeMessage = pickup.selectedArea.getDeliveryFee() > 0 ?
                                    "You will be charged an additional " +
                                            NigerianFormats.formatAmount(pickup.selectedArea.getDeliveryFee()) +
                                            " to have your food delivered to " + pickup.selectedArea.getName() :
                                    "You will get a discount of " + NigerianFormats.formatAmount(
                                            Math.abs(pickup.selectedArea.getDeliveryFee())) +
                                            " in delivery fee to have your food delivered to " +
                                            pickup.selectedArea.getName();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(pickup);
                        builder.setMessage(feeMessage);
                        builder.setNegativeButton("Cancel", new CheckoutWithPickupDialogListener(pickup, 3));
                        builder.setPositiveButton("OK", new MultiDialogClickListener(pickup, options, which, 1));
                        builder.show();
                    } else {
                        pickup.areaView.setText(options[which]);
                        AnalyticsTracker.addButtonClicked("Checkout: Selected area " + options[which]);
                        // Both this lookup and the directions lookup below include the area name,
                        // so each area keeps its own saved address and directions.
                        String previousAddress = PreferenceStore.getString(pickup, "previousAddress", options[which]);

                        // Prefills only while the address field is empty, so text the user already
                        // typed is never overwritten; directions are loaded only together with a
                        // prefilled address.
                        if (AppUtils.isNonEmpty(previousAddress) && pickup.addressLayout.getEditText().getText().toString().isEmpty()) {
                            pickup.addressLayout.getEditText().setText(previousAddress);
                            String previousDirection = PreferenceStore.getString(pickup, "app" + options[which],
                                    "direction" + options[which]);
                            if (AppUtils.isNonEmpty(previousDirection)) {
                                pickup.directionLayout.getEditText().setText(previousDirection);
                            }
                        }
                        // The service fee is reset before updateDiscount and refreshView recompute
                        // totals for the newly chosen area.
                        pickup.serviceFee = 0;
                        pickup.updateDiscount();
                        pickup.refreshView();
                    }
                }
                break;
            default:
                dialog.dismiss();
                // Any other action treats which as an index into etaList, in step with the window
                // labels in options.
                pickup.eta = (ETA) pickup.etaList.get(which);
                pickup.preOrderButton.setVisibility(View.GONE);
                pickup.etaCard.setVisibility(View.VISIBLE);
                pickup.etaView.setText("ETA: " + pickup.eta.getEta());
                pickup.updateDiscount();
                pickup.refreshView();
                AnalyticsTracker.addButtonClicked("Checkout: Window " + options[which]);
                break;
        }
    }
}
