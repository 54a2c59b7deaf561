/*
 * Routes each click on the checkout screen to one branch, chosen by the number given at
 * construction, and reads and writes the CheckoutActivity's public fields directly. Cases 0 and 2
 * open the payment methods and case 1 opens a time picker. Cases 3 and 6 list delivery areas and
 * windows in dialogs whose picks go to CheckoutChoiceListener, and case 5 cancels a chosen window
 * and rewrites the fee and total. Case 7 validates the form, builds the order and starts a card or
 * wallet payment. Case 8 validates the form and passes it to confirmLocation. Cases 9 and 10 open
 * the image cropper, and the default branch copies an account number. Cases 4 to 8 show "Please
 * wait" instead of acting while the progress bar is visible.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Wallet;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import app.format.NigerianFormats;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.util.ArrayList;

// Click handler for the checkout screen's views; caseId selects which view was clicked.
public final class CheckoutActivityClickListener implements View.OnClickListener {
    /**
     * Values 0 to 10 have their own branches, and anything else reaches the default branch.
     */
    public final int caseId;
    /**
     * Every branch works through this activity's public fields and methods. The listener keeps no
     * state of its own beyond these two final fields.
     */
    public final CheckoutActivity activity;

    public CheckoutActivityClickListener(CheckoutActivity checkoutActivity, int i) {
        this.caseId = i;
        this.activity = checkoutActivity;
    }

    /**
     * Runs exactly one branch for caseId. Every case ends in return, so none falls through into
     * the next.
     */
    @Override
    public final void onClick(View view) {
        // Used only by the crop branches, cases 9 and 10.
        CropImageView.Guidelines cropGuidelines = CropImageView.Guidelines.ON;
        // Both fields are final, so these local copies stay the same for the whole click.
        int selectedCase = this.caseId;
        CheckoutActivity checkoutActivity = this.activity;
        switch (selectedCase) {
            case 0:
                int defaultIndex = CheckoutActivity.DEFAULT_INDEX;
                // Case 2 makes the same call, so two views open the same payment method list.
                checkoutActivity.showPaymentMethods();

                return;
            case 1:
                int defaultIndex1 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                // The picker opens on the hour and minute already chosen; the hour also sets AM or
                // PM. Calendar field 12 is MINUTE.
                MaterialTimePicker timePicker = new MaterialTimePicker.Builder()
                        .setTimeFormat(checkoutActivity.preOrderHourOffset)
                        .setHour(checkoutActivity.selectedTime.get(checkoutActivity.preOrderHour))
                        .setMinute(checkoutActivity.selectedTime.get(12))
                        .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                        .setTitleText("SELECT TIME")
                        .build();
                // The listener is registered before the picker is shown so that the selection
                // reaches checkoutActivity.
                TimePickerListener timePickerListener = new TimePickerListener(checkoutActivity, timePicker, 3);
                timePicker.addOnPositiveButtonClickListener(timePickerListener);
                // Shown through the activity's fragment manager under a fixed tag.
                timePicker.show(checkoutActivity.getSupportFragmentManager(), "fragment_tag");

                // Only the positive button has a listener, so dismissing the picker leaves the
                // chosen time as it was.
                return;
            case 2:
                int defaultIndex2 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.showPaymentMethods();
                return;
            case 3:
                int defaultIndex3 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                // The event is logged before the list is built, so it is counted even when etaList
                // is empty and the dialog has no rows.
                AnalyticsTracker.addButtonClicked("Checkout: Show area");
                // Names keep etaList's order so CheckoutChoiceListener can map a chosen position
                // back to its Area. Every etaList element must be an Area.
                String[] areaNames = new String[checkoutActivity.etaList.size()];
                // The array was sized from etaList, so the list must not change while this loop
                // runs, or an index goes out of range.
                for (int index = 0; index < checkoutActivity.etaList.size(); index++) {
                    areaNames[index] = ((Area) checkoutActivity.etaList.get(index)).getName();
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(checkoutActivity);
                alertDialogBuilder.setTitle("Delivery areas");
                // Kind 1 here and kind 0 in case 6 tell apart the area list and the window list
                // that reach the same listener class.
                alertDialogBuilder.setItems(areaNames, new CheckoutChoiceListener(checkoutActivity, areaNames, 1));
                // Back or a tap outside the dialog goes to DismissOnCancelListener 4 instead of
                // choosing an area.
                alertDialogBuilder.setOnCancelListener(new DismissOnCancelListener(4));
                alertDialogBuilder.show();

                return;
            case 4:
                int defaultIndex4 = CheckoutActivity.DEFAULT_INDEX;
                // Visibility 0 is View.VISIBLE, meaning a request is still running.
                if (checkoutActivity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 5:
                int defaultIndex5 = CheckoutActivity.DEFAULT_INDEX;
                if (checkoutActivity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    checkoutActivity.preOrderButton.setVisibility(View.VISIBLE);
                    // Clearing eta makes the checkout path in case 8 ask for a delivery window
                    // again.
                    checkoutActivity.eta = null;
                    // GONE hides the window card and frees its space, while the pre-order button
                    // becomes visible again in its place.
                    checkoutActivity.etaCard.setVisibility(View.GONE);
                    AnalyticsTracker.addButtonClicked("Checkout: Cancel window");
                    checkoutActivity.deliveryFeeView.setText(NigerianFormats.formatAmount(checkoutActivity.extraFee));
                    // The total is subtotal plus extraFee plus 100. For example, subtotal 2500 and
                    // extraFee 500 display 3100.
                    checkoutActivity.totalView.setText(NigerianFormats.formatAmount(checkoutActivity.getStoreHelper().getSubtotal() + checkoutActivity.extraFee + 100));
                    checkoutActivity.updateTotals(0);
                }
                return;
            case 6:
                int defaultIndex6 = CheckoutActivity.DEFAULT_INDEX;
                if (checkoutActivity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // etaSlots is read as a raw list. Each element is cast to ETA below, so an
                    // element of any other type throws ClassCastException when the dialog is
                    // built.
                    ArrayList slots = checkoutActivity.etaSlots;
                    // An empty slot list shows the same "Please wait" message as the loading
                    // state.
                    if (slots.size() == 0) {
                        Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                    } else {
                        AnalyticsTracker.addButtonClicked("Checkout: Windows");
                        if (checkoutActivity.isAfterCutoff() || slots.size() > 0) {
                            String[] windowNames = new String[slots.size()];
                            for (int index = 0; index < slots.size(); index++) {
                                // Names keep etaSlots' order so a chosen position maps back to its
                                // ETA.
                                windowNames[index] = ((ETA) slots.get(index)).getEta();
                            }
                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(checkoutActivity);
                            alertDialogBuilder2.setTitle("Delivery windows");
                            alertDialogBuilder2.setItems(windowNames, new CheckoutChoiceListener(checkoutActivity, windowNames, 0));
                            // This dialog cancels through DismissOnCancelListener 3, while the
                            // area dialog in case 3 uses 4.
                            alertDialogBuilder2.setOnCancelListener(new DismissOnCancelListener(3));
                            alertDialogBuilder2.show();
                        } else {
                            checkoutActivity.showMessage("Attention", "You can't order for this item now, please try again later");
                        }
                    }
                }
                return;
            case 7:
                int defaultIndex7 = CheckoutActivity.DEFAULT_INDEX;
                // The first failing check stops the tap, so only one message shows per tap. The
                // order is: areas available, area chosen, address, phone, name. Unlike case 8
                // there is no network, vendor or window check here.
                if (checkoutActivity.progressBar.getVisibility() == 0) {
                    Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                } else if (checkoutActivity.etaList.size() < 1) {
                    checkoutActivity.showMessage("Attention", "We're currently not accepting orders, please try again later. Thank you");
                } else if (checkoutActivity.areaView.getText().toString().equalsIgnoreCase("Select area")) {
                    checkoutActivity.showMessage((String) null, "Please select your delivery area");
                } else if (checkoutActivity.addressLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.addressLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your address");
                } else if (checkoutActivity.phoneLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.phoneLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your phone number");
                } else if (checkoutActivity.nameLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.nameLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your name");
                } else {
                    // Disabled before the order is built so that a second tap cannot start another
                    // payment.
                    checkoutActivity.actionButton.setEnabled(false);
                    // buildOrder must run before the payment branch, because the card branches
                    // read order.getTotal().
                    checkoutActivity.buildOrder();
                    int paymentMethod = checkoutActivity.paymentMethod;
                    // Methods 5 and 1 both open PaystackPayActivity. Its result returns under
                    // request code 1090.
                    if (paymentMethod == 5) {
                        // The amount travels as the text of the order total: a total of 3100 is
                        // sent as "3100".
                        checkoutActivity.startActivityForResult(new Intent(checkoutActivity, PaystackPayActivity.class).putExtra("amount", String.valueOf(checkoutActivity.order.getTotal())), 1090);
                    } else if (paymentMethod == 1) {
                        checkoutActivity.startActivityForResult(new Intent(checkoutActivity, PaystackPayActivity.class).putExtra("amount", String.valueOf(checkoutActivity.order.getTotal())), 1090);
                    } else if (paymentMethod == 2) {
                        // Loading is switched on first, and CheckoutActivityLoadCallback kind 2
                        // then receives the wallet document.
                        checkoutActivity.setLoading(true);
                        // The wallet is looked up in "wallets" with verifiedPhone as the document
                        // ID.
                        new CheckoutActivityLoadCallback(checkoutActivity, 2).fetchDocument(Wallet.class, "wallets", checkoutActivity.verifiedPhone);
                    }
                }
                return;
            case 8:
                int defaultIndex8 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                // Checks run in this order: connectivity, a running request, a closed vendor
                // (skipped for pre-orders), then pickup.
                if (!AppUtils.isNetworkAvailable(checkoutActivity)) {
                    Toast.makeText(checkoutActivity, "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (checkoutActivity.progressBar.getVisibility() == 0) {
                    Toast.makeText(checkoutActivity, "Please wait", Toast.LENGTH_SHORT).show();
                } else if (!checkoutActivity.getStoreHelper().preOrder && checkoutActivity.restaurant.isClosed()) {
                    checkoutActivity.showMessage("Sorry", checkoutActivity.restaurant.getName() + " is currently unavailable. Please try again later");
                    // Each failed check below both shows a message and logs its own named event,
                    // so the analytics show which step stopped the order.
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Vendor unavailable");
                } else if (checkoutActivity.isPickup) {
                    // Pickup goes straight to confirmLocation, skipping the window, area, address,
                    // phone and name checks.
                    checkoutActivity.confirmLocation();
                } else if (checkoutActivity.etaList.size() < 1) {
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Not accepting orders");
                    checkoutActivity.showMessage("Attention", "We're currently not accepting orders, please try again later. Thank you");
                } else if (checkoutActivity.eta == null) {
                    // eta stays null until a window is picked, and case 5 sets it back to null, so
                    // cancelling a window leads here on the next tap.
                    checkoutActivity.showMessage((String) null, "Please select a delivery window");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Select window");
                } else if (checkoutActivity.areaView.getText().toString().equalsIgnoreCase("Select area")) {
                    checkoutActivity.showMessage((String) null, "Please select your delivery area");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Select area");
                } else if (checkoutActivity.addressLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.addressLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your address");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Enter address");
                } else if (checkoutActivity.phoneLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.phoneLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your phone number");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Enter number");
                } else if (checkoutActivity.nameLayout.getEditText().getText().toString().isEmpty()) {
                    checkoutActivity.nameLayout.setError("Error");
                    checkoutActivity.showMessage((String) null, "Please enter your name");
                    AnalyticsTracker.addButtonClicked("Checkout: Error - Enter name");
                } else {
                    // Delivery reaches confirmLocation only after every check has passed. Unlike
                    // case 7, this case builds no order and starts no payment.
                    checkoutActivity.confirmLocation();
                }
                return;
            case 9:
                int defaultIndex9 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                // The options start from the cropper library's defaults, and only the guidelines
                // are changed to ON.
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = cropGuidelines;
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(checkoutActivity, CropImageActivity.class);
                // The options travel to the crop screen wrapped by AppUtils.cropImageBundle, with
                // null as its first argument, under the extra key the crop screen reads.
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                // Request code 203 identifies the crop result. Cases 9 and 10 start the same crop
                // screen.
                checkoutActivity.startActivityForResult(intent, 203);

                return;
            case 10:
                // This case is identical to case 9, so the result handler for 203 cannot tell
                // which of the two views started the crop.
                int defaultIndex10 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                CropImageOptions cropOptions2 = new CropImageOptions();
                cropOptions2.guidelines = cropGuidelines;
                cropOptions2.validate();
                cropOptions2.validate();
                Intent intent2 = new Intent();
                intent2.setClass(checkoutActivity, CropImageActivity.class);
                intent2.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions2));
                checkoutActivity.startActivityForResult(intent2, 203);

                return;
            default:
                int defaultIndex11 = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                // The copied text is fixed here and not read from any view, so it is the same for
                // every order.
                AppUtils.copyToClipboard(checkoutActivity, "0123456789");
                Toast.makeText(checkoutActivity, "Account number copied", Toast.LENGTH_SHORT).show();

                return;
        }
    }
}
