/*
 * Handles the positive button of two order dialogs on the vendor's order details screen. Action 0
 * checks a typed delivery code against the order's code and, on a match, marks the order
 * delivered. Any other action reads an amount and starts a wallet load through a messenger IPC
 * client for that charge.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import prefs.PreferenceStore;
import app.ipc.MessengerIpcClient;
import app.ui.AppUtils;

public final class VendorProductOrderDialogListener implements DialogInterface.OnClickListener {

    // Selects which order dialog this listener serves
    public final int action;
    public final VendorProductOrderDetails details;
    public final TextInputLayout layout;

    public VendorProductOrderDialogListener(VendorProductOrderDetails details, TextInputLayout textInputLayout, int action) {
        this.action = action;
        this.details = details;
        layout = textInputLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String amountToCharge;
        switch (action) {
            case 0: {
                // All whitespace is stripped, so "12 34" matches a stored code of "1234".
                String codeValue = AppUtils.removeWhitespace(layout.getEditText().getText().toString().trim());
                // An empty entry does nothing; dismiss is only called on a match, and a wrong code
                // shows a toast.
                if (!codeValue.isEmpty()) {
                    if (codeValue.equals(details.order.getDeliveryCode())) {
                        dialog.dismiss();
                        details.updateOrderStatus("Delivered");
                    } else {
                        Toast.makeText(details, "Wrong delivery code entered", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                // Dismissed before reading, so an empty amount just closes it; non-digit text
                // makes parseInt throw NumberFormatException.
                dialog.dismiss();
                amountToCharge = AppUtils.removeWhitespace(layout.getEditText().getText().toString().trim());
                if (!amountToCharge.isEmpty()) {
                    int amount = Integer.parseInt(amountToCharge);
                    String dateString = details.businessName;
                    // The verified phone identifies whose wallet is loaded, and the business name,
                    // the order's user id and code 6 go to the IPC client.
                    String userId = PreferenceStore.getString(details, "App", "verifiedPhone");
                    String id = details.order.getUserId();
                    details.setLoading(true);
                    AppUtils.loadWallet(new MessengerIpcClient(details, amount, dateString, id, 6), userId);
                }
                break;
            }
        }
    }
}
