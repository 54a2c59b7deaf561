/*
 * Handles the confirm button of two code-entry dialogs on GeneralHome, reading the trimmed text of
 * the given input. Action 0 accepts a code, offers a single Wallet balance choice handled by
 * ConfirmDialogListener, and closes the entry dialog. Any other action looks up the code in
 * referralCodes through UserCallback, unless the code matches the last four characters of the
 * verified phone. For both actions, a code of one character or less marks the field with an error
 * and leaves the dialog open.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.User;

public final class ReferralCodeClickListener implements View.OnClickListener {
    public final int action;
    public final GeneralHome home;
    public final TextInputLayout input;
    public final AlertDialog dialog;

    public ReferralCodeClickListener(GeneralHome home, TextInputLayout input,
                                     AlertDialog dialog, int action) {
        this.action = action;
        this.home = home;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                String code = input.getEditText().getText().toString().trim();

                // Length is checked after trimming, so input such as a single letter padded with
                // spaces still counts as one character and is rejected.
                if (code.length() > 1) {
                    String[] options = new String[] {"Wallet balance"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(home);
                    builder.setItems(options, new ConfirmDialogListener(3, home, code));
                    builder.show();
                    dialog.dismiss();
                } else {
                    input.getEditText().setError("Enter code!");
                }
                break;
            default:
                String phoneCode = input.getEditText().getText().toString().trim();

                if (phoneCode.length() > 1) {
                    // For a verified phone ending in 5678, entering 5678 skips the lookup; the
                    // comparison ignores case, and verifiedPhone must have at least four
                    // characters or substring throws.
                    String verifiedPhone = home.verifiedPhone;
                    // a user may not enter the code derived from their own phone number
                    boolean isSame = phoneCode.equalsIgnoreCase(
                        verifiedPhone.substring(verifiedPhone.length() - 4));

                    if (!isSame) {
                        new UserCallback(home, phoneCode, 0).fetchDocument(
                            User.class, "referralCodes", phoneCode);
                    }
                    // The entry dialog closes even when the code matched the user's own and no
                    // lookup ran.
                    dialog.dismiss();
                } else {
                    input.getEditText().setError("Enter code!");
                }
                break;
        }
    }
}
