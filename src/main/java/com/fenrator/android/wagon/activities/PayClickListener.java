/*
 * Drives the two buttons of the card payment screen: kind 0 closes the activity, and any other
 * kind validates the card form and starts a Paystack charge. Validation only runs while the card
 * container is visible and the network is available. Each failed check sets an error on its field
 * and stops. Once every check passes, the button and card field are disabled, the card number and
 * expiry are stored in preferences, and the Paystack callbacks are forwarded to a TaggedCallback
 * for the activity.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;

public final class PayClickListener implements View.OnClickListener {
    public final PaystackPayActivity activity;
    public final int kind;

    public PayClickListener(PaystackPayActivity paystackPayActivity, int val) {
        kind = val;
        activity = paystackPayActivity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:

                activity.finish();
                break;

            default:

                // When the card container is hidden, the click does nothing.
                if (activity.cardContainer.getVisibility() == View.VISIBLE) {
                    if (AppUtils.isNetworkAvailable(activity)) {
                        AnalyticsTracker.addButtonClicked("Payment: Start");
                        // Spaces are stripped, so "1234 5678 9012 3456" counts as 16 characters.
                        String card = activity.cardLayout.getEditText().getText().toString().trim().replace(" ", "");

                        if (card.length() < 10) {
                            activity.cardLayout.setError("Enter a valid card");
                            break;
                        }

                        String expiry = activity.expiryLayout.getEditText().getText().toString().trim().replace("/", "");
                        if (expiry.length() < 4) {
                            activity.expiryLayout.setError("Enter a valid date");
                            break;
                        }

                        // The last two digits are the year and the rest is the month: "12/27"
                        // becomes "1227", giving month 12 and year 27, while "1/27" gives month 1.
                        String year = expiry.substring(expiry.length() - 2);
                        String month = expiry.substring(0, expiry.length() - 2);
                        String cvvNo = AppUtils.getInputText(activity.cvvLayout);

                        if (cvvNo.length() < 3) {
                            activity.cvvLayout.setError("Enter a valid code");
                            break;
                        }

                        String amount = AppUtils.getInputText(activity.amountLayout);
                        // Fewer than three characters means under 100, such as "99"; "099" gets
                        // past this check and is then rejected by the greater-than-99 test below.
                        if (amount.length() < 3) {
                            activity.amountLayout.setError("At least " + NigerianFormats.formatAmount(100));
                            break;
                        }

                        // The parsed amount is kept on the activity's pendingScreen field for the
                        // charge below.
                        activity.pendingScreen = Integer.parseInt(amount);
                        if (activity.pendingScreen > 99) {
                            activity.continueButton.setEnabled(false);
                            activity.cardLayout.setEnabled(false);

                            // Card number and expiry are stored before the charge starts, whatever
                            // its outcome.
                            PreferenceStore.putString(activity, "cardDetails", "cardNo", card);
                            PreferenceStore.putString(activity, "cardDetails", "expiryDate", month + "/" + year);

                            String email = PreferenceStore.getString(activity, "App", "userEmail");
                            if (!AppUtils.isNonEmpty(email)) {
                                // With no saved email, this fixed address is sent instead.
                                email = "user@mail.example";
                            }

                            Card card2 = new Card(card, Integer.parseInt(month), Integer.parseInt(year), cvvNo);
                            Charge charge = new Charge();
                            // Paystack takes amounts in the currency's smallest unit, so 500
                            // becomes 50000.
                            charge.setAmount(activity.pendingScreen * 100);
                            charge.setEmail(email);
                            charge.setCard(card2);

                            activity.showProgress(true);
                            TaggedCallback taggedCallback = new TaggedCallback(activity, 5);

                            // chargeCard checks that a public key starting with "pk_" is set; a
                            // missing key throws, an invalid one reaches onError.
                            try {
                                // Success, loading changes and errors are forwarded to
                                // TaggedCallback kind 5, and beforeValidate does nothing.
                                PaystackSdk.chargeCard(activity, charge, new Paystack.TransactionCallback() {
                                    @Override
                                    public void onSuccess(Transaction transaction) {
                                        taggedCallback.onSuccess(transaction);
                                    }

                                    @Override
                                    public void beforeValidate(Transaction transaction) {
                                    }

                                    @Override
                                    public void showLoading(Boolean isLoading) {
                                        taggedCallback.onLoadingChanged(isLoading);
                                    }

                                    @Override
                                    public void onError(Throwable error, Transaction transaction) {
                                        taggedCallback.showPaymentError(error);
                                    }
                                });
                            } catch (Exception exception) {
                                taggedCallback.showPaymentError(exception);
                            }

                        } else {
                            activity.amountLayout.setError("Must be greater than 99");
                        }
                    } else {
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }
}
