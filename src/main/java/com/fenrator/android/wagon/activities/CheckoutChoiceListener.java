/*
 * Handles a tap in a checkout list dialog, and mode picks which list it is: mode 0 takes a
 * delivery window from etaSlots, and any other mode takes a delivery area from etaList. Both
 * branches use the tapped position to index the activity's list and the names array, so the two
 * must line up entry for entry. A chosen window, or an area with no fee, is written straight into
 * the activity and the fees are recomputed. An area with a nonzero fee opens a confirmation dialog
 * instead, and that dialog's buttons finish or undo the choice.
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

public final class CheckoutChoiceListener implements DialogInterface.OnClickListener {
    public final CheckoutActivity activity;
    public final String[] names;
    /**
     * Zero selects the delivery-window branch; every other value selects the area branch.
     */
    public final int mode;

    public CheckoutChoiceListener(CheckoutActivity activity, String[] names, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        String[] names = this.names;
        CheckoutActivity activity = this.activity;

        switch (mode) {
            case 0: {
                dialogInterface.dismiss();
                // The cast relies on etaSlots holding an ETA at the tapped position.
                activity.eta = (ETA) activity.etaSlots.get(i);
                activity.preOrderButton.setVisibility(View.GONE);
                activity.etaCard.setVisibility(View.VISIBLE);
                activity.etaView.setText("ETA: " + activity.eta.getEta());
                // The discount is updated before the fees are refreshed, in the same order as for
                // a free area below.
                activity.updateDiscount();
                activity.refreshFees();
                AnalyticsTracker.addButtonClicked("Checkout: Window " + names[i]);
                return;
            }
            default: {
                dialogInterface.dismiss();
                // A disabled area only shows a message and leaves selectedArea untouched, so an
                // earlier choice still stands.
                if (((Area) activity.etaList.get(i)).isDisabled()) {
                    activity.showMessage("Sorry",
                            "We're currently not delivering to " + names[i] + ". Please check back in a few hours.");
                } else if ((activity.selectedArea = (Area) activity.etaList.get(i)).getDeliveryFee() != 0) {
                    String deliveryFeeReason = activity.selectedArea.getDeliveryFeeReason();
                    // A reason supplied with the area takes priority; a message is built from the
                    // fee's sign only when that reason is empty.
                    if (!AppUtils.isNonEmpty(deliveryFeeReason)) {
                        if (activity.selectedArea.getDeliveryFee() > 0) {
                            deliveryFeeReason = "You will be charged an additional "
                                    + NigerianFormats.formatAmount(activity.selectedArea.getDeliveryFee())
                                    + " to have your food delivered to " + activity.selectedArea.getName();
                        } else {
                            int deliveryFee = activity.selectedArea.getDeliveryFee();
                            // A negative fee is a discount, shown as a positive amount
                            deliveryFeeReason = "You will get a discount of "
                                    + NigerianFormats.formatAmount(deliveryFee * -1)
                                    + " in delivery fee to have your food delivered to "
                                    + activity.selectedArea.getName();
                        }
                    }
                    // For a nonzero fee, the area is confirmed only through this dialog. OK
                    // continues through MultiDialogClickListener, and Cancel clears selectedArea
                    // through CheckoutDialogListener's default branch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(deliveryFeeReason);
                    builder.setNegativeButton("Cancel", new CheckoutDialogListener(activity, 5));
                    builder.setPositiveButton("OK", new MultiDialogClickListener(activity, names, i, 0));
                    builder.show();
                } else {
                    activity.areaView.setText(names[i]);
                    AnalyticsTracker.addButtonClicked("Checkout: Selected area " + names[i]);
                    // The address saved for this area name is filled in only if the address field
                    // is still empty, so typed text is not overwritten; saved directions are
                    // loaded only in that same case.
                    String previousAddress = PreferenceStore.getString(activity, "previousAddress", names[i]);
                    if (AppUtils.isNonEmpty(previousAddress)
                            && activity.addressLayout.getEditText().getText().toString().isEmpty()) {
                        activity.addressLayout.getEditText().setText(previousAddress);
                        String directions = PreferenceStore.getString(activity, "app" + names[i], "direction" + names[i]);
                        if (AppUtils.isNonEmpty(directions)) {
                            activity.direction.getEditText().setText(directions);
                        }
                    }
                    // A free area clears any extra fee before the discount and fees are
                    // recomputed.
                    activity.extraFee = 0;
                    activity.updateDiscount();
                    activity.refreshFees();
                }
                return;
            }
        }
    }
}
