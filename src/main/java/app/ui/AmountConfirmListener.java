/*
 * Handles the confirm button of an amount dialog: it reads the typed amount, adds it to or takes
 * it from the wallet balance, saves the wallet and closes the dialog. A blank field, or a
 * withdrawal larger than the balance, puts an error on the field instead and leaves the dialog
 * open.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Wallet;


import androidx.appcompat.app.AlertDialog;

public final class AmountConfirmListener
implements View.OnClickListener
{
    public final Wallet wallet;
    public final TextInputLayout inputLayout;
    public final Context context;
    public final boolean isDeposit;
    public final AlertDialog dialog;

    public AmountConfirmListener(TextInputLayout inputLayout, boolean isDeposit, Wallet wallet, 
                                 Context context, AlertDialog dialog)
    {
        this.inputLayout = inputLayout;
        this.isDeposit = isDeposit;
        this.wallet = wallet;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        TextInputLayout textInputLayout = inputLayout;
        String amount = AppUtils.getInputText(textInputLayout);
        // Blank input skips every balance change and falls through to the error branch at the end.
        if(amount.length() > 0) {
        if(isDeposit) {
            wallet.setBalance(wallet.getBalance() + Integer.parseInt(amount));
            AppUtils.saveWallet(wallet);
        }
        else {
            // A withdrawal equal to the balance passes: with balance 50, amount 50 leaves 0, while
            // amount 60 stops here.
            if(Integer.parseInt(amount) > wallet.getBalance()) {
                textInputLayout.getEditText().setError("Insufficient balance!");
                return;
            }
            wallet.setBalance(wallet.getBalance() - Integer.parseInt(amount));
            AppUtils.saveWallet(wallet);
        }
        Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        }
        else
            textInputLayout.getEditText().setError("Enter amount!");

    }
}
