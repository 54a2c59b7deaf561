/*
 * Serves two roles for NewBusiness. As a TextCallback it writes a picked category into the
 * category field. As a SubmitCallback it receives a listing fee as text, then either asks the user
 * to accept a monthly charge or goes straight to uploading.
 */
package com.fenrator.android.wagon.business.activity;

import app.format.NigerianFormats;
import app.ui.SubmitCallback;
import app.ui.TextCallback;
import androidx.appcompat.app.AlertDialog;

public final class NewBusinessStringCallback implements TextCallback, SubmitCallback {
    public final int kind;
    public final NewBusiness business;

    public NewBusinessStringCallback(NewBusiness business, int kind) {
        this.business = business;
        this.kind = kind;
    }

    @Override
    public final void onSubmit(String text) {
        // Empty text counts as a fee of 0; otherwise the trimmed text must be a valid int or
        // parseInt throws. For example, "1500" opens the dialog with 1500 formatted, while "0" or
        // a negative number skips it and calls uploadFilesThenSave.
        int fee = 0;
        if (!text.isEmpty()) {
            fee = Integer.parseInt(text.trim());
        }
        if (fee > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(business);
            builder.setMessage("You will be charged a monthly subscription fee of " + NigerianFormats.formatAmount(fee));
            builder.setTitle("Attention");
            // Continuing passes the fee to DialogActionListener with code 1; cancelling goes to
            // DismissDialogListener with code 7.
            builder.setPositiveButton("CONTINUE", new DialogActionListener(business, fee, 1));
            builder.setNegativeButton("CANCEL", new DismissDialogListener(7));
            builder.show();

        } else {
            business.uploadFilesThenSave();
        }
    }

    @Override
    public final void onText(String text) {
        // Every kind does the same thing: it writes the chosen text into the category field.
        switch (kind) {
            case 0:
                business.categoryLayout.getEditText().setText(text);
                break;
            default:
                business.categoryLayout.getEditText().setText(text);
                break;
        }
    }
}
