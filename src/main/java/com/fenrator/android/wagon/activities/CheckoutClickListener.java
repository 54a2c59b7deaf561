/*
 * Runs one of three click actions, chosen by mode, and the types of layout and dialog depend on
 * that mode. Mode 0 and the default mode take a TextInputLayout and an AlertDialog. They accept an
 * email, write it to the user's Firestore document keyed by the verified phone, store it in
 * preferences and then start payment in CheckoutActivity or NewCheckoutActivity. Mode 1 takes two
 * phone strings and sends a GeneralHome user either straight to the admin orders screen or to a
 * role menu.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.admin.NewAdminOrders;

import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;

public final class CheckoutClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity activity;
    /**
     * Holds a TextInputLayout in mode 0 and the default mode, and a phone string in mode 1. It is
     * cast on click, so a mismatched type throws ClassCastException.
     */
    public final Object layout;
    /**
     * Holds an AlertDialog in mode 0 and the default mode, and the second phone string in mode 1.
     */
    public final Object dialog;

    public CheckoutClickListener(BaseActivity baseActivity, Object layout, Object dialog, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                CheckoutActivity checkoutActivity = (CheckoutActivity) this.activity;
                TextInputLayout textInputLayout = (TextInputLayout) this.layout;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                String trim = textInputLayout.getEditText().getText().toString().trim();
                if (trim.length() > 5) {
                    alertDialog.dismiss();
                    HashMap hashMap = new HashMap();
                    hashMap.put("email", trim);
                    // Writes a map holding only the email key to the users document named by the
                    // verified phone, read from the App preference store.
                    FirestoreDataHandler.mergeDocument(hashMap, "users", PreferenceStore.getString(checkoutActivity, "App", "verifiedPhone"));
                    // The email is saved locally before payment starts, so both writes are issued
                    // before startPayment runs.
                    PreferenceStore.putString(checkoutActivity, "App", "userEmail", trim);
                    checkoutActivity.startPayment();
                } else {
                    textInputLayout.getEditText().setError("Enter email address!");
                }
                return;
            }
            case 1: {
                GeneralHome generalHome = (GeneralHome) this.activity;
                String str = (String) this.layout;
                String str2 = (String) this.dialog;
                // A user whose phone matches neither string, ignoring case, goes straight to the
                // active orders list. Matching either string leads to the role check below.
                if (!generalHome.verifiedPhone.equalsIgnoreCase(str) && !generalHome.verifiedPhone.equalsIgnoreCase(str2)) {
                    generalHome.startActivity(new Intent(generalHome, NewAdminOrders.class).putExtra("fromActive", true));
                } else {
                    // Roles are read from the lowercase "app" store, which is separate from the
                    // "App" store used for the email and phone.
                    String superAdmin = PreferenceStore.getString(generalHome, "app", "superAdmin");
                    String orderManager = PreferenceStore.getString(generalHome, "app", "orderManager");
                    // Super admin is checked first, so a phone set as both super admin and order
                    // manager gets the seven-entry menu.
                    if (superAdmin.equalsIgnoreCase(generalHome.verifiedPhone)) {
                        String[] strArr = {"Users", "All orders", "Active orders", "Abandoned orders", "Transfers", "Assigned Orders", "Get user"};
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(generalHome);
                        alertDialogBuilder.setItems(strArr, new HomeMenuDialogListener(generalHome, strArr, 1));
                        alertDialogBuilder.show();
                    } else if (generalHome.verifiedPhone.equalsIgnoreCase(orderManager)) {
                        String[] strArr2 = {"Orders", "Assigned Orders"};
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(generalHome);
                        alertDialogBuilder2.setItems(strArr2, new HomeMenuDialogListener(generalHome, strArr2, 0));
                        alertDialogBuilder2.show();
                    }
                }
                return;
            }
            default: {
                NewCheckoutActivity newCheckoutActivity = (NewCheckoutActivity) this.activity;
                TextInputLayout textInputLayout2 = (TextInputLayout) this.layout;
                AlertDialog alertDialog2 = (AlertDialog) this.dialog;
                String trim2 = textInputLayout2.getEditText().getText().toString().trim();
                if (trim2.length() > 5) {
                    alertDialog2.dismiss();
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("email", trim2);
                    FirestoreDataHandler.mergeDocument(hashMap2, "users", PreferenceStore.getString(newCheckoutActivity, "App", "verifiedPhone"));
                    PreferenceStore.putString(newCheckoutActivity, "App", "userEmail", trim2);
                    newCheckoutActivity.checkEmailAndPay();
                } else {
                    textInputLayout2.getEditText().setError("Enter email address!");
                }
                return;
            }
        }
    }
}
