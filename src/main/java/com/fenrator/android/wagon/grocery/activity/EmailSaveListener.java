/*
 * Checks the email typed into the checkout's email dialog. When the email is accepted, it closes
 * the dialog, passes the address to Firestore for the user's document, stores it in local
 * preferences and places the order. A too-short entry leaves the dialog open with an error on the
 * field, so the user can try again.
 */
package com.fenrator.android.wagon.grocery.activity;

import com.google.gson.Gson;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class EmailSaveListener implements View.OnClickListener {
    public EmailSaveListener(VendorCheckout activity, TextInputLayout emailLayout, AlertDialog dialog) {
        super();
        this.checkout = activity;
        this.emailLayout = emailLayout;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int DEFAULT_VALUE = VendorCheckout.DEFAULT_VALUE;
        VendorCheckout checkout = this.checkout;
        TextInputLayout emailLayout = this.emailLayout;
        String email = emailLayout.getEditText().getText().toString().trim();
        if (email.length() > 5) {
            this.dialog.dismiss();
            Map<String, Object> newUser = new HashMap<>();
            newUser.put("email", email);
            Gson gson = AppUtils.gson;
            // The target is the "users" collection, and the document id is the string saved in
            // preferences under "verifiedPhone", so the email goes to that user's record.
            FirestoreDataHandler.mergeDocument(
                    newUser,
                    "users", PreferenceStore.getString(checkout, "App", "verifiedPhone")
            );
            // The email is saved locally before placeOrder runs, so the preference already holds
            // it when the order starts.
            PreferenceStore.putString(checkout, "App", "userEmail", email);
            checkout.placeOrder();

        } else {
            emailLayout.getEditText().setError("Enter email address!");
        }
    }

    public final VendorCheckout checkout;
    public final TextInputLayout emailLayout;
    public final AlertDialog dialog;

}
