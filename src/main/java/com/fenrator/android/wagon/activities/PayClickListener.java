package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import co.paystack.android.exceptions.AuthenticationException;
import com.google.android.gms.common.api.internal.j1_2;
import com.google.android.gms.internal.location.a_2;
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

                if (activity.cardContainer.getVisibility() == View.VISIBLE) {
                    if (j1_2.r(activity)) {
                        AnalyticsTracker.addButtonClicked("Payment: Start");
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

                        String year = expiry.substring(expiry.length() - 2);
                        String month = expiry.replace(year, "");
                        String cvvNo = a_2.h(activity.cvvLayout);

                        if (cvvNo.length() < 3) {
                            activity.cvvLayout.setError("Enter a valid code");
                            break;
                        }

                        String amount = a_2.h(activity.amountLayout);
                        if (amount.length() < 3) {
                            activity.amountLayout.setError("At least " + NigerianFormats.formatAmount(100));
                            break;
                        }

                        activity.pendingScreen = Integer.parseInt(amount);
                        if (activity.pendingScreen > 99) {
                            activity.continueButton.setEnabled(false);
                            activity.cardLayout.setEnabled(false);

                            PreferenceStore.putString(activity, "cardDetails", "cardNo", card);
                            PreferenceStore.putString(activity, "cardDetails", "cvv", cvvNo);
                            PreferenceStore.putString(activity, "cardDetails", "expiryDate", month + "/" + year);

                            String email = PreferenceStore.getString(activity, "App", "userEmail");
                            if (!AppUtils.isNonEmpty(email)) {
                                email = "user@mail.example";
                            }

                            z3.d_2 card2 = new z3.d_2(card, Integer.parseInt(month), Integer.parseInt(year), cvvNo);
                            z3.f_2 charge = new z3.f_2();
                            charge.m(activity.pendingScreen * 100);
                            charge.o(email);
                            charge.n(card2);

                            activity.showProgress(true);
                            TaggedCallback taggedCallback = new TaggedCallback(activity, 5);

                            r6.a_2.v();
                            r6.a_2.v();

                            if (r3.b_2.b == null) {
                                throw new IllegalStateException("No Public key found, please set the Public key.");
                            }

                            r6.a_2.v();
                            String key = r3.b_2.b;
                            String key2 = new r3.a_2(key).a;

                            try {
                                // The public key must be set and start with "pk_" before a token can be requested
                                if (key2 != null && key2.length() >= 1 && key2.startsWith("pk_")) {
                                    r3.f_2 tokenRequest = new r3.f_2(t3.b_2.b);
                                    r6.a_2.v();
                                    String key4 = r3.b_2.b;
                                    tokenRequest.a = activity;
                                    tokenRequest.b = taggedCallback;
                                    tokenRequest.g(key4, charge);
                                } else {
                                    throw new AuthenticationException("Invalid public key. To create a token, you must use a valid public key.\nEnsure that you have set a public key.\nCheck http://paystack.co for more");
                                }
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
