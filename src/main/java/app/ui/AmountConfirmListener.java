package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Wallet;

import com.bumptech.glide.d_2;
import com.google.android.gms.internal.location.a_2;

import app.receiver.j_2;

public final class AmountConfirmListener
implements View.OnClickListener
{
    public final Wallet wallet;
    public final TextInputLayout inputLayout;
    public final Context context;
    public final boolean isDeposit;
    public final j_2 dialog;

    public AmountConfirmListener(TextInputLayout inputLayout, boolean isDeposit, Wallet wallet, 
                                 Context context, j_2 dialog)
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
        String amount = a_2.h(textInputLayout);
        if(amount.length() > 0) {
        if(isDeposit) {
            wallet.setBalance(wallet.getBalance() + Integer.parseInt(amount));
            d_2.o0(wallet);
        }
        else {
            wallet.setBalance(wallet.getBalance() - Integer.parseInt(amount));
            d_2.o0(wallet);
        }
        Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        }
        else
            textInputLayout.getEditText().setError("Enter amount!");

    }
}
