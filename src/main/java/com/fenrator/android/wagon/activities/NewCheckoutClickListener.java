/*
 * Handles the clickable views of NewCheckoutActivity, with the mode fixed per view. The actions
 * are changing the address, choosing a payment method, clearing the chosen delivery window,
 * picking a window from a list and placing the order. It reads and writes the activity's fields
 * directly (eta, serviceFee, pendingItems, the fee and total texts). The window and order actions
 * refuse to act while the activity's progress bar is visible.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.format.NigerianFormats;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.ETA;


public final class NewCheckoutClickListener implements View.OnClickListener {

    /**
     * 0 address, 1 and 2 payment method, 3 clear window, 4 pick window, any other value place
     * order.
     */
    public final int mode;

    public final NewCheckoutActivity activity;

    public NewCheckoutClickListener(NewCheckoutActivity newCheckoutActivity, int mode) {
        super();
        this.mode = mode;
        this.activity = newCheckoutActivity;
    }

    @Override
    public final void onClick(View view) {
        int result = NewCheckoutActivity.DEFAULT_RESULT;
        switch (mode) {
            case 0 -> {
                // Set before leaving, so the activity can tell on return that EnterAddress was
                // opened from here.
                activity.locationChanged = true;
                activity.startActivity(new Intent(activity, EnterAddress.class).putExtra("showBackBtn", true));
            }
            case 1 -> {
                activity.showPaymentMethodDialog();
            }
            case 2 -> {
                activity.showPaymentMethodDialog();
            }
            case 3 -> {
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing resets eta, hides the window card, brings back the pre-order button
                    // and zeroes both fees. The total is then just the subtotal, e.g. a subtotal
                    // of 2500 gives a total of 2500.
                    activity.preOrderButton.setVisibility(View.VISIBLE);
                    activity.eta = null;
                    activity.etaCard.setVisibility(View.GONE);
                    AnalyticsTracker.addButtonClicked("Checkout: Cancel window");
                    activity.serviceFee = 0;
                    activity.serviceFeeText.setText(NigerianFormats.formatAmount(0));
                    activity.deliveryFeeText.setText(NigerianFormats.formatAmount(0));
                    activity.totalText.setText(NigerianFormats.formatAmount(activity.getAppData().getSubtotal() + activity.serviceFee));
                    activity.updateItemCount(0);
                }
            }
            case 4 -> {
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
                } else if (activity.pendingItems.isEmpty()) {
                    Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    AnalyticsTracker.addButtonClicked("Checkout: Windows");
                    // Labels are built in pendingItems order, each as the window label with its
                    // formatted delivery fee. A chosen index in the dialog therefore lines up with
                    // the same index in pendingItems.
                    String[] labels = new String[activity.pendingItems.size()];
                    for (int i = 0; i < activity.pendingItems.size(); ++i) {
                        labels[i] = ((ETA) activity.pendingItems.get(i)).getLabel() + "  (" + NigerianFormats.formatAmount(((ETA) activity.pendingItems.get(i)).getDeliveryFee()) + ")";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Delivery windows");
                    builder.setItems(labels, new ConfirmDialogListener(7, activity, labels));
                    builder.setOnCancelListener(new DismissOnCancelListener(22));
                    builder.show();
                }
            }
            default -> {
                // Checks run in order: network, then loading. Pickup skips the window and contact
                // checks, while delivery needs a window, a phone and a name. Each failure is shown
                // in a dialog and logged.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (activity.progressBar.getVisibility() == 0) {
                    Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
                } else if (activity.isPickup) {
                    // placeOrder runs before checkEmailAndPay in both ordering paths.
                    activity.placeOrder();
                    activity.checkEmailAndPay();
                } else if (activity.eta == null) {
                    activity.showMessageDialog(null, "Please select a delivery window");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Select window");
                } else if (activity.customerPhoneLayout.getEditText().getText().toString().isEmpty()) {
                    // The field error marks which input is missing, alongside the dialog.
                    activity.customerPhoneLayout.setError("Error");
                    activity.showMessageDialog(null, "Please enter your phone number");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Enter number");
                } else if (activity.customerNameLayout.getEditText().getText().toString().isEmpty()) {
                    activity.customerNameLayout.setError("Error");
                    activity.showMessageDialog(null, "Please enter your name");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Enter name");
                } else {
                    activity.placeOrder();
                    activity.checkEmailAndPay();
                }
            }
        }
    }
}
