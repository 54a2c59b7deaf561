/*
 * Handles the confirm button of an amount dialog. It reads the typed amount, credits or debits the
 * target wallet by that amount, then closes the dialog. The fields are set once by the
 * constructor. The type field only picks a switch branch, and both code 0 and every other code run
 * the same sequence: check, sign, credit, dismiss.
 */
package com.fenrator.android.wagon.admin;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import app.ui.AppUtils;

public final class AmountDialogClickListener implements View.OnClickListener {
    public final int type;
    public final AlertDialog dialog;
    public final String targetId;
    public final boolean credit;
    public final TextInputLayout amountLayout;

    public final void onClick(View view) {
        AppCompatDialog currentDialog;
        String str;
        TextInputLayout textInputLayout;

        int defaultValue;

        switch (this.type) {
            default:
                currentDialog = this.dialog;
                str = this.targetId;
                boolean isCredit = this.credit;
                textInputLayout = this.amountLayout;

                String amount = AppUtils.getInputText(textInputLayout);
                // Empty text is rejected with an error on the field, and the
                // dialog stays open.
                if (amount.isEmpty()) {
                    textInputLayout.getEditText().setError("Enter amount!");

                    return;
                }
                // A debit is sent as a negative credit, so "250" with credit false becomes
                // creditWallet(-250, targetId). Text that is not an integer makes parseInt throw
                // before the wallet call.
                if (isCredit) {
                    AppUtils.creditWallet(Integer.parseInt(amount), str);
                } else {
                    AppUtils.creditWallet(-Integer.parseInt(amount), str);
                }

                // The dialog is closed only after the wallet call returns, so a parse failure
                // leaves it open.
                currentDialog.dismiss();
                break;

            case 0:
                currentDialog = this.dialog;
                str = this.targetId;
                boolean isCredit2 = this.credit;

                textInputLayout = this.amountLayout;

                defaultValue = AllUsers.DEFAULT_VALUE;

                String amount2 = AppUtils.getInputText(textInputLayout);
                // This is the same empty check as the other branch, and the error shows on the
                // field's inner EditText.
                if (amount2.isEmpty()) {
                    textInputLayout.getEditText().setError("Enter amount!");
                    return;
                }

                if (isCredit2) {
                    AppUtils.creditWallet(Integer.parseInt(amount2), str);
                } else {
                    AppUtils.creditWallet(-Integer.parseInt(amount2), str);
                }

                currentDialog.dismiss();
                break;
        }
    }

    /**
     * The parameter order differs from the field order: z is the credit flag, str is the id passed
     * to creditWallet, and i is the branch code.
     */
    public AmountDialogClickListener(TextInputLayout textInputLayout, boolean z, String str, AlertDialog alertDialog, int i) {
        this.type = i;

        this.amountLayout = textInputLayout;
        this.credit = z;
        this.targetId = str;
        this.dialog = alertDialog;
    }
}
