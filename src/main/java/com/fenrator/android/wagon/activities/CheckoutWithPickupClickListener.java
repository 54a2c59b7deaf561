/*
 * Routes every tap on the pickup checkout screen to one action, chosen by the id fixed when the
 * listener is built. Each action reads and writes fields of the CheckoutWithPickup activity it
 * holds, such as progressBar, eta, etaList, areas, paymentMethod and the form layouts. The
 * listener opens the payment-method and picker dialogs, a time picker and a delivery-window
 * chooser, and clears the chosen window. Ids 7 and 8 validate the form in a fixed order, stopping
 * at the first failure. They then disable the action button, call prepareCheckout and start
 * payment according to paymentMethod. Ids 9 and 10 launch the image cropper for a result, and the
 * default copies an account number.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.cart.Cart;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Order;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.format.NigerianFormats;

/**
 * Click handler for the pickup checkout screen, where the id picks the action. Most actions refuse
 * to run while progressView is visible (0 is View.VISIBLE) and show "Please wait" instead.
 */
public final class CheckoutWithPickupClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Ids 0 to 10 have their own cases, and any other value, such
     * as 11 or -1, falls to the default copy-to-clipboard action.
     */
    public final int id;
    /**
     * The activity whose views and fields every branch reads and changes; each handler works
     * directly on its state.
     */
    public final CheckoutWithPickup checkoutActivity;

    /**
     * The activity comes first and the id second, so a call such as new
     * CheckoutWithPickupClickListener(activity, 7) builds the delivery-checkout handler.
     */
    public CheckoutWithPickupClickListener(CheckoutWithPickup checkoutWithPickup, int i) {
        this.id = i;
        this.checkoutActivity = checkoutWithPickup;
    }

    @Override
    public final void onClick(View view) {
        // Only ids 9 and 10 use this value, as the guidelines setting of their crop options.
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
        int id = this.id;
        final CheckoutWithPickup checkoutWithPickup = this.checkoutActivity;
        switch (id) {
            case 0: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.showPaymentMethods();
                return;
            }

            case 1: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                // Preselect the hour and minute held in the activity's calendar; the hour also
                // sets AM or PM. Calendar field 12 is Calendar.MINUTE.
                MaterialTimePicker picker = new MaterialTimePicker.Builder()
                        .setTimeFormat(checkoutWithPickup.hourOffset)
                        .setHour(checkoutWithPickup.pickupTime.get(checkoutWithPickup.hourLimit))
                        .setMinute(checkoutWithPickup.pickupTime.get(12))
                        .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                        .setTitleText("SELECT TIME")
                        .build();
                // Only the positive button gets a listener, so dismissing the picker runs nothing
                // from this method.
                TimePickerListener timePickerListener = new TimePickerListener(checkoutWithPickup, picker, 5);
                picker.addOnPositiveButtonClickListener(timePickerListener);
                // The picker is a dialog fragment, so it is shown through the activity's support
                // fragment manager under this tag.
                picker.show(checkoutWithPickup.getSupportFragmentManager(), "fragment_tag");
                return;
            }

            case 2: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.showPaymentMethods();
                return;
            }

            case 3: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.showPicker();
                return;
            }

            case 4: {
                Cart cart = CheckoutWithPickup.cart;
                // Ids 4 to 6 compare with View.VISIBLE, while ids 7 and 8 compare with 0, which is
                // the same constant.
                if (checkoutWithPickup.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutWithPickup, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    checkoutWithPickup.showPicker();
                    return;
                }
            }

            case 5: {
                Cart cart = CheckoutWithPickup.cart;
                if (checkoutWithPickup.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutWithPickup, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Clearing the window shows the cancel view, drops the chosen window and hides
                    // the window row, then redraws the amounts.
                    checkoutWithPickup.preOrderButton.setVisibility(View.VISIBLE);
                    checkoutWithPickup.eta = null;
                    checkoutWithPickup.etaCard.setVisibility(View.GONE);
                    AnalyticsTracker.addButtonClicked("Checkout: Cancel window");
                    // With no window chosen, the fee view shows serviceFee on its own.
                    checkoutWithPickup.deliveryFeeView.setText(NigerianFormats.formatAmount(checkoutWithPickup.serviceFee));
                    // The displayed total is the cart total plus subtotal. For example, a cart of
                    // 3000 with a subtotal of 500 shows as 3500 after formatAmount.
                    checkoutWithPickup.totalView.setText(NigerianFormats.formatAmount(CheckoutWithPickup.cart.getTotalPrice() + checkoutWithPickup.serviceFee));
                    // Runs after eta is set to null and the views are reset, so the footer update
                    // sees the cleared state.
                    checkoutWithPickup.updateFooter(0);
                    return;
                }
            }

            case 6: {
                Cart cart = CheckoutWithPickup.cart;
                if (checkoutWithPickup.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutWithPickup, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AnalyticsTracker.addButtonClicked("Checkout: Windows");
                    // The message appears only when delivery is unavailable and etaList is empty.
                    // If delivery is available but the list is empty, the chooser opens with no
                    // items.
                    if (!checkoutWithPickup.isAfterCutoff() && checkoutWithPickup.etaList.size() <= 0) {
                        checkoutWithPickup.showMessage("Attention", "You can't order for this item now, please try again later");
                        return;
                    } else {
                        // Labels keep etaList order, so a chosen position points at the same entry
                        // in both.
                        String[] windows = new String[checkoutWithPickup.etaList.size()];
                        // Every element of etaList must be an ETA; any other element type makes
                        // the cast throw ClassCastException.
                        for (int index = 0; index < checkoutWithPickup.etaList.size(); index++) {
                            windows[index] = ((ETA) checkoutWithPickup.etaList.get(index)).getEta();
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(checkoutWithPickup);
                        alertDialogBuilder.setTitle("Delivery windows");
                        // The labels array and mode 1 go to CheckoutAreaClickListener. The
                        // position tapped in the dialog indexes both windows and etaList.
                        alertDialogBuilder.setItems(windows, new CheckoutAreaClickListener(checkoutWithPickup, windows, 1));
                        alertDialogBuilder.setOnCancelListener(new DismissOnCancelListener(8));
                        alertDialogBuilder.show();
                        return;
                    }
                }
            }

            case 7: {
                Cart cart = CheckoutWithPickup.cart;
                // A toast duration of 0 is Toast.LENGTH_SHORT, the same duration the earlier
                // branches name explicitly.
                if (checkoutWithPickup.progressBar.getVisibility() == 0) {
                    Toast.makeText(checkoutWithPickup, "Please wait", 0).show();
                    return;
                } else if (checkoutWithPickup.areas.size() < 1) {
                    checkoutWithPickup.showMessage("Attention", "We're currently not accepting orders, please try again later. Thank you");
                    return;
                } else if (checkoutWithPickup.areaView.getText().toString().equalsIgnoreCase("Select area")) {
                    checkoutWithPickup.showMessage(null, "Please select your delivery area");
                    return;
                } else if (checkoutWithPickup.addressLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutWithPickup.addressLayout.setError("Error");
                    checkoutWithPickup.showMessage(null, "Please enter your address");
                    return;
                } else if (checkoutWithPickup.phoneLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutWithPickup.phoneLayout.setError("Error");
                    checkoutWithPickup.showMessage(null, "Please enter your phone number");
                    return;
                } else if (checkoutWithPickup.nameLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutWithPickup.nameLayout.setError("Error");
                    checkoutWithPickup.showMessage(null, "Please enter your name");
                    return;
                } else {
                    // The button is disabled before prepareCheckout so a second tap cannot start
                    // another checkout meanwhile.
                    checkoutWithPickup.actionButton.setEnabled(false);
                    // prepareCheckout runs before paymentMethod and the order total are read, so
                    // the payment uses whatever values it leaves in place.
                    checkoutWithPickup.prepareCheckout();
                    // Only payment methods 1 and 2 act here; any other value does nothing further.
                    int paymentMethod = checkoutWithPickup.paymentMethod;
                    if (paymentMethod == 1) {
                        // Request code 1090 marks the payment result. The order total is passed as
                        // the string extra "amount".
                        checkoutWithPickup.startActivityForResult(new Intent(checkoutWithPickup, PaystackPayActivity.class).putExtra("amount", String.valueOf(checkoutWithPickup.order.getTotal())), 1090);
                        return;
                    }
                    if (paymentMethod == 2) {
                        // Id 7 handles only methods 1 and 2; method 3, cash, is reachable only
                        // through id 8.
                        checkoutWithPickup.payWithWallet();
                        return;
                    }
                    return;
                }
            }

            case 8: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                // Connectivity, a visible progressView and a closed restaurant are checked before
                // any form field. Each failure ends the tap.
                if (!AppUtils.isNetworkAvailable(checkoutWithPickup)) {
                    Toast.makeText(checkoutWithPickup, "No internet connection", 0).show();
                    return;
                } else if (checkoutWithPickup.progressBar.getVisibility() == 0) {
                    Toast.makeText(checkoutWithPickup, "Please wait", 0).show();
                    return;
                } else if (checkoutWithPickup.restaurant.isClosed()) {
                    checkoutWithPickup.showMessage("Sorry", checkoutWithPickup.restaurant.getName() + " is currently unavailable. Please try again later");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Vendor unavailable");
                    return;
                } else {
                    // The Order is read into a local before prepareCheckout runs, so the later
                    // getTotal calls use this object even if the field is reassigned in between.
                    boolean payOnline = checkoutWithPickup.isPickup;
                    Order order = checkoutWithPickup.order;
                    // When payOnline is set, the window, area, address, phone and name checks are
                    // skipped and payment starts at once.
                    if (payOnline) {
                        // Disabled before prepareCheckout, as in the other checkout paths, so a
                        // second tap cannot start another payment while this one is under way.
                        checkoutWithPickup.actionButton.setEnabled(false);
                        checkoutWithPickup.prepareCheckout();
                        int paymentMethod = checkoutWithPickup.paymentMethod;
                        if (paymentMethod == 1) {
                            // The order total is passed to the payment screen as the string extra
                            // "amount".
                            checkoutWithPickup.startActivityForResult(new Intent(checkoutWithPickup, PaystackPayActivity.class).putExtra("amount", String.valueOf(order.getTotal())), 1090);
                            return;
                        } else if (paymentMethod == 2) {
                            AnalyticsTracker.addButtonClicked("Checkout: Check wallet");
                            checkoutWithPickup.payWithWallet();
                            return;
                        } else if (paymentMethod == 3) {
                            checkoutWithPickup.payWithCash();
                            return;
                        } else {
                            return;
                        }
                    } else if (checkoutWithPickup.areas.size() < 1) {
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Not accepting orders");
                        checkoutWithPickup.showMessage("Attention", "We're currently not accepting orders, please try again later. Thank you");
                        return;
                    } else if (checkoutWithPickup.eta == null) {
                        checkoutWithPickup.showMessage(null, "Please select a delivery window");
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Select window");
                        return;
                    } else if (checkoutWithPickup.areaView.getText().toString().equalsIgnoreCase("Select area")) {
                        checkoutWithPickup.showMessage(null, "Please select your delivery area");
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Select area");
                        return;
                    } else if (checkoutWithPickup.addressLayout.getEditText().getText().toString().isEmpty()) {
                        checkoutWithPickup.addressLayout.setError("Error");
                        checkoutWithPickup.showMessage(null, "Please enter your address");
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Enter address");
                        return;
                    } else if (checkoutWithPickup.phoneLayout.getEditText().getText().toString().isEmpty()) {
                        checkoutWithPickup.phoneLayout.setError("Error");
                        checkoutWithPickup.showMessage(null, "Please enter your phone number");
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Enter number");
                        return;
                    } else if (checkoutWithPickup.nameLayout.getEditText().getText().toString().isEmpty()) {
                        checkoutWithPickup.nameLayout.setError("Error");
                        checkoutWithPickup.showMessage(null, "Please enter your name");
                        AnalyticsTracker.addButtonClicked("Checkout: Error - Enter name");
                        return;
                    } else {
                        checkoutWithPickup.actionButton.setEnabled(false);
                        checkoutWithPickup.prepareCheckout();
                        int paymentMethod = checkoutWithPickup.paymentMethod;
                        // All three Paystack launches use request code 1090, so the result handler
                        // cannot tell which path started the payment.
                        if (paymentMethod == 1) {
                            checkoutWithPickup.startActivityForResult(new Intent(checkoutWithPickup, PaystackPayActivity.class).putExtra("amount", String.valueOf(order.getTotal())), 1090);
                            return;
                        } else if (paymentMethod == 2) {
                            AnalyticsTracker.addButtonClicked("Checkout: Check wallet");
                            checkoutWithPickup.payWithWallet();
                            return;
                        } else if (paymentMethod == 3) {
                            checkoutWithPickup.payWithCash();
                            return;
                        } else {
                            return;
                        }
                    }
                }
            }

            case 9: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                // This launches the same cropper as id 10, also with request code 203.
                CropImageOptions cropOptions = new CropImageOptions();
                // Guidelines are the only option set before validation; every other crop setting
                // keeps the CropImageOptions default.
                cropOptions.guidelines = guidelines;
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(checkoutWithPickup, CropImageActivity.class);
                // The options are wrapped by AppUtils.cropImageBundle with a null first argument
                // and stored under the CROP_IMAGE_EXTRA_BUNDLE key for CropImageActivity to read.
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, cropOptions));
                checkoutWithPickup.startActivityForResult(intent, 203);
                return;
            }

            case 10: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = guidelines;
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(checkoutWithPickup, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, cropOptions));
                // Ids 9 and 10 build identical intents with the same request code, so their
                // results arrive indistinguishably.
                checkoutWithPickup.startActivityForResult(intent, 203);
                return;
            }

            default: {
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                // Copies the fixed account number and confirms with a short toast.
                AppUtils.copyToClipboard(checkoutWithPickup, "0123456789");
                Toast.makeText(checkoutWithPickup, "Account number copied", 0).show();
                return;
            }
        }
    }
}
