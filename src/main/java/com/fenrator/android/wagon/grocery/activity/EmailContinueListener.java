package com.fenrator.android.wagon.grocery.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;

/**
 * CONTINUE button of VendorCheckout's email dialog. A plausible address is merged into the user
 * document, stored under "userEmail" and the order is placed again; anything shorter than six
 * characters keeps the dialog open with an error.
 */
public final class EmailContinueListener implements View.OnClickListener {
    public final VendorCheckout checkout;
    public final TextInputLayout emailInput;
    public final AlertDialog dialog;

    public EmailContinueListener(VendorCheckout checkout, TextInputLayout emailInput, AlertDialog dialog) {
        this.checkout = checkout;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String email = emailInput.getEditText().getText().toString().trim();
        if (email.length() > 5) {
            dialog.dismiss();
            HashMap<String, Object> fields = new HashMap<>();
            fields.put("email", email);
            FirestoreDataHandler.mergeDocument(fields, "users",
                    PreferenceStore.getString(checkout, "App", "verifiedPhone"));
            PreferenceStore.putString(checkout, "App", "userEmail", email);
            checkout.placeOrder();
        } else {
            emailInput.getEditText().setError("Enter email address!");
        }
    }
}
